/*
 * Shows the face of one card and turns taps into either a card tap or a selection confirmation.
 * refresh and redraw both reach drawCardFront, which resets padding, sizes the outer layout from
 * the card, and loads rank, label and suit. It then asks the activity's image cache for a front
 * image and rasterizes it into a bitmap that becomes the background. Finally it sizes the inner
 * front layout to match and hides every text and image overlay, so only that bitmap shows. Before
 * selectCard, a tap goes to the MatchScheduler's onCardTapped; after it, the first tap sends the
 * chosen index to the controller's confirmSelection. setActivity and setCard must precede drawing.
 */
package com.valvano.memorygame.view;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.controller.GameController;
import com.valvano.memorygame.controller.MatchScheduler;
import com.valvano.memorygame.game.Card;
import com.valvano.memorygame.game.CardSuit;
import com.valvano.memorygame.game.GameOptions;

public class CardFragment extends Fragment implements View.OnClickListener {

	Card card;

	CardSuit suit;
	String label;

	int cardValue;

	GameActivity activity;

	/**
	 * Pixel size copied from the card's row and column in applyCardSize; both are reset to 0 in
	 * onCreateView, so they are only valid after a draw has started.
	 */
	int cardWidth;
	int cardHeight;

	/**
	 * Set together by selectCard; once true, onClick confirms the selection instead of reporting a
	 * tap.
	 */
	boolean pendingSelection = false;
	int selectedIndex;

	/**
	 * Keeps the confirmation from being sent twice; nothing in this class clears it, so a second
	 * selectCard on the same instance sends nothing.
	 */
	boolean selectionSent = false;

	View rootView;
	
	MatchScheduler clickListener;

	public CardFragment() {
	}

	public void setActivity(GameActivity activity) {
		this.activity = activity;

	}

	public View getRootView(){
		return rootView;
	}

	public boolean isFragmentAdded(){
		return this.isAdded();
	}

	public void refresh(){
		drawCardFront();
	}

	@SuppressWarnings("deprecation")
	public void drawCardFront() {

		resetPadding();
		// This must run before the image request because it fills cardWidth and cardHeight;
		// loadCardData likewise fills cardValue, label and suit for it.
		applyCardSize();

		loadCardData();

		int width = cardWidth;

		// The two derived ints are 9% and 8% of the width, truncated: a width of 150 gives 13 and
		// 12.
		Drawable drawable = activity.cardImageCache.getCardImage(
				CardImageType.CARD_FRONT_IMAGE, true, this.getView(),
				cardWidth, cardHeight, cardValue, (int) (width * .09f),
				(int) (width * .08f), label, suit,
				GameOptions.getCardDesignSize());

		// get outer relative layout
		RelativeLayout outer = this.getView().findViewById(
				R.id.card_outer_relative);

		// Render image at card size
		Bitmap mutableBitmap = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, cardWidth, cardHeight);
		drawable.draw(canvas);
		BitmapDrawable bd = new BitmapDrawable(getActivity().getResources(), mutableBitmap);
		bd.setColorFilter(null);

		outer.setBackground(bd);
		outer.setClipChildren(false);
		outer.setClipToPadding(false);

		// The front layout is sized to the same width and height as the outer layout, so both
		// match the rendered bitmap.
		applyCardSize();
		applyLayoutSize();

		TextView cardNum1 = this.getView().findViewById(
				R.id.cardnum1);
		TextView cardNum2 = this.getView().findViewById(
				R.id.cardnum2);

		// The rendered bitmap carries the whole face, so the number, portrait and pip views are
		// hidden rather than filled in.
		cardNum1.setVisibility(View.GONE);
		cardNum2.setVisibility(View.GONE);

		ImageView portrait = this.getView().findViewById(
				R.id.p_portrait);
		ImageView pn1 = this.getView().findViewById(R.id.pn1);
		ImageView pn2 = this.getView().findViewById(R.id.pn2);

		ImageView p1 = this.getView().findViewById(R.id.p1);
		ImageView p2 = this.getView().findViewById(R.id.p2);
		ImageView p3 = this.getView().findViewById(R.id.p3);
		ImageView p4 = this.getView().findViewById(R.id.p4);
		ImageView p5 = this.getView().findViewById(R.id.p5);
		ImageView p6 = this.getView().findViewById(R.id.p6);
		ImageView p7 = this.getView().findViewById(R.id.p7);
		ImageView p8 = this.getView().findViewById(R.id.p8);
		ImageView p9 = this.getView().findViewById(R.id.p9);
		ImageView p10 = this.getView().findViewById(R.id.p10);

		portrait.setVisibility(View.GONE);
		pn1.setVisibility(View.GONE);
		pn2.setVisibility(View.GONE);
		p1.setVisibility(View.GONE);
		p2.setVisibility(View.GONE);
		p3.setVisibility(View.GONE);
		p4.setVisibility(View.GONE);
		p5.setVisibility(View.GONE);
		p6.setVisibility(View.GONE);
		p7.setVisibility(View.GONE);
		p8.setVisibility(View.GONE);
		p9.setVisibility(View.GONE);
		p10.setVisibility(View.GONE);

		FrameLayout card_text_frame = this.getView().findViewById(
				R.id.card_text_frame);
		card_text_frame.setVisibility(View.GONE);

	}

	public void loadCardData() {

		cardValue = card.getRank();

		label = card.getLabel();
		// The card stores its suit as an int, which suitFromIndex maps to a CardSuit.
		suit = suitFromIndex(card.getSuit());

	}

	public void applyCardSize() {

		cardWidth = card.getRow();
		int cW = pixelsToDp(card.getRow());

		cardHeight = card.getColumn();

		// get outer relative layout
		RelativeLayout outer = this.getView().findViewById(
				R.id.card_outer_relative);

		// The height comes from getColumn and the width from getRow, matching cardHeight and
		// cardWidth above.
		outer.getLayoutParams().height = card.getColumn();
		outer.getLayoutParams().width = card.getRow();
	}

	public void applyLayoutSize() {
		LinearLayout cardLayOut;

		cardLayOut = this.getView().findViewById(R.id.cardfrontvisibility);

		cardLayOut.getLayoutParams().width = cardWidth;
		cardLayOut.getLayoutParams().height = cardHeight;

	}

	public void resetPadding() {
		LinearLayout cardLayOut = this.getView().findViewById(R.id.cardfrontvisibility);
		// Unlike setFrontVisible, there is no null check here, so the layout must contain this
		// view.
		cardLayOut.setPadding(0, 0, 0, 0);
	}
	
	public void redraw(){
		refresh();
	}

	@Override
	public void onClick(View v) {
		// if there is a pending selection, go through with that selection,
		// otherwise, call on card click
		if(!pendingSelection){
			if(clickListener!=null){
				clickListener.onCardTapped(card);
			}
		} else if(!selectionSent){
			this.activity.controller.confirmSelection(selectedIndex);
			selectionSent = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_card, container, false);

		cardHeight = 0;
		cardWidth = 0;

		RelativeLayout outer = rootView.findViewById(R.id.card_outer_relative);

		outer.setOnClickListener(this);

		// Kept so getRootView can return it.
		this.rootView = rootView;

		return rootView;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	/**
	 * Divides by the display density and rounds up: 301 px at density 2.0 gives 150.5, which
	 * becomes 151.
	 */
	public int pixelsToDp(int pixels) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float logicalDensity = metrics.density;
		return (int) Math.ceil(pixels / logicalDensity);
	}

	public void selectCard(int index){
		this.pendingSelection = true;
		this.selectedIndex = index;
	}
	
	public Card getCard(){
		return card;
	}


	public void setFrontVisible(boolean state){
		LinearLayout cardVisibilityLayout = this.getView().findViewById(R.id.cardfrontvisibility);
		// A missing layout is skipped silently rather than failing.
		if(cardVisibilityLayout != null){
			if(state){
				cardVisibilityLayout.setVisibility(View.VISIBLE);
			} else {
				cardVisibilityLayout.setVisibility(View.GONE);
			}
		}
	}

	public CardSuit suitFromIndex(int suitIdx){
		// SPADE is the fallback, so any index outside 0 to 3, such as 4 or -1, yields SPADE, while
		// 0 yields NONE.
		CardSuit suit = CardSuit.SPADE;
		
		switch(suitIdx){
		case 0:
			suit = CardSuit.NONE;
			break;
		case 1:
			suit = CardSuit.CLUB;
			break;
		case 2:
			suit = CardSuit.HEART;
			break;
		case 3:
			suit = CardSuit.DIAMOND;
			break;
		default:
		}
		
		return suit;
	}
	
	public void setClickListener(MatchScheduler matchScheduler) {
		this.clickListener = matchScheduler;		
	}

	public void setCardCallback(GameController gc) {
	}
}
