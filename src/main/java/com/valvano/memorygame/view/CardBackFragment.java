/*
 * Shows the back of one card. onCreateView inflates the layout and routes clicks on the outer
 * layout to onClick, which hands the card to the MatchScheduler's finishMatch. update calls
 * drawCardBack, which asks the activity's image cache for a back image and rasterizes it into a
 * bitmap that becomes the outer layout's background. It sizes that layout from the card, using
 * getRow as width and getColumn as height, positions it at the card's x and y, and hides the top
 * image. setActivity, setCard and view creation must all come before update, because drawing reads
 * the activity, the card and getView.
 */
package com.valvano.memorygame.view;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.controller.MatchScheduler;
import com.valvano.memorygame.game.Card;

public class CardBackFragment extends Fragment implements View.OnClickListener {
	GameActivity activity;
	Card card;
	MatchScheduler clickListener;

	String backgroundColor;
		
	public CardBackFragment() {
	}
	
	public void setActivity(GameActivity activity){
		this.activity = activity;
	}
	
	public void clear(){
		
	}
	
	public void update(){
		drawCardBack();
	}
	
	public void drawCardBack() {
		resetPadding();
		applySize();
		int width = card.getRow();
		int height = card.getColumn();
		int specialDeckID = card.getBackDesign();
		// The last two arguments are 9% and 8% of the width, truncated: a width of 200 gives 18
		// and 16.
		Drawable drawable = activity.cardImageCache.getCardImage(CardImageType.CARD_BACK_IMAGE, true, null, width, height, specialDeckID, (int)(width*0.09f), (int)(width*0.08f));
		
		// get outer relative layout
		RelativeLayout outer = getView().findViewById(R.id.card_front_outer);
		
		ImageView imageView = getView().findViewById(R.id.topImage);
		
		// Render image at card size
		Bitmap mutableBitmap = Bitmap.createBitmap(card.getRow(), card.getColumn(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, card.getRow(), card.getColumn());
		drawable.draw(canvas);
		BitmapDrawable bd = new BitmapDrawable(getActivity().getResources(), mutableBitmap);
		bd.setColorFilter(null);

		outer.setBackground(bd);
		outer.setClipChildren(false);
		outer.setClipToPadding(false);
		
		// applyMargins installs fresh WRAP_CONTENT params, which drops the width and height set by
		// the earlier applySize, so applySize must run again afterwards.
		applyMargins();
		
		applySize();
		
		imageView.setVisibility(View.GONE);		
	}
	
	public void applyMargins(){
		// get outer relative layout
		RelativeLayout outer = getView().findViewById(R.id.card_front_outer);

		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		params.leftMargin = card.getX();
		params.topMargin = card.getY();
		
		outer.setLayoutParams(params);
	}
	
	public void applySize(){
		// get outer relative layout
		RelativeLayout outer = getView().findViewById(R.id.card_front_outer);

		// Edits the current params in place, so params must already exist; the sizes match the
		// bitmap built in drawCardBack.
		outer.getLayoutParams().height = card.getColumn();
		outer.getLayoutParams().width = card.getRow();
	}
	
	public void resetPadding(){
		// get outer relative layout
		RelativeLayout outer = getView().findViewById(R.id.card_front_outer);
		// Only this method tolerates a missing outer layout; the other methods dereference it
		// directly.
		if(outer != null){
			outer.setPadding(0, 0, 0, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps arriving before setClickListener are ignored.
		if(clickListener!=null){
			clickListener.finishMatch(card);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cardback, container, false);
		
		backgroundColor = "#FAF0E6";
				
		RelativeLayout outer = rootView.findViewById(R.id.card_front_outer);
		
		outer.setOnClickListener(this);
		
		return rootView;
	}
	
	public void setCard(Card card){
		this.card = card;
	}
	
	public Card getCard(){
		return card;
	}

	public void setClickListener(MatchScheduler matchScheduler) {
		this.clickListener = matchScheduler;
	}
}
