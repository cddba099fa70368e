/*
 * Drives the end-of-game overlay. showFinishScreen fills the player, computer and record
 * statistics from the game state and stored preferences, reveals the overlay and background
 * shader, requests a banner ad once and slides the result box in once; when the slide ends, the
 * divider lines under the stat rows are placed from measured view coordinates. The shared flags
 * make repeat calls skip the ad request and the slide until hideFinishScreen clears them. setGame
 * must be called before any method that reads game, and every view is looked up through the host
 * activity, so the layout must already be attached.
 */
package com.valvano.memorygame.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.display.ScreenMetrics;
import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

import java.util.Random;

//----------------------------------------------------------

public class FinishscreenFragment extends Fragment implements OnClickListener {
    
    /**
     * Null until setGame runs. restartGame, fillStats, animateFinishBox, layoutOptions and onClick
     * all dereference it.
     */
    GameActivity game;

    /**
     * Keeps the slide-in to one run per showing. hideFinishScreen resets it so the next showing
     * plays the slide again.
     */
    boolean animationPlayed;    
    /**
     * adShown guards loadAd and tells hideFinishScreen whether there is an ad view to hide and
     * destroy. finishVisible is what isShowing reports, and it decides whether resetViews hides
     * the overlay.
     */
    boolean statBoxShown, finishVisible, adShown;
   
    // constructor
    public FinishscreenFragment() {
        new Random() ;
        animationPlayed = false;
        statBoxShown = false;
        finishVisible = false;
        adShown = false;
       }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. An overlay that is marked visible stays up, and the play-again
        // listener is rebound because the views are found through the activity.
        resetViews();
        bindPlayAgainButton();       
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_finishscreen, container, false);
        
        Context context = getActivity().getApplicationContext();        
        Resources res = getResources();

        AnimationUtils.loadAnimation(context, R.anim.alpha);

        // admob ads
        String id =  res.getString(R.string.application_id_live);
        // Initializes the ads SDK with the application id from resources each time the view is
        // created, before loadAd can request a banner.
        MobileAds.initialize(context, id);
       
        return rootView;
        
        }
    
    private void resetViews() {

        // Only a hidden finish screen is forced to GONE, so resuming during a finished game keeps
        // the results on screen.
        if(!finishVisible) {
            RelativeLayout outer = getActivity().findViewById(R.id.finishscreen_outer);
            outer.setVisibility(View.GONE);
            }
        RelativeLayout b1 = getActivity().findViewById(R.id.finish_animationbox);
        // A resource id of 0 removes any background drawable from the animation box.
        b1.setBackgroundResource(0);
    }
    
    private void bindPlayAgainButton() {
        
        TextView bt = getActivity().findViewById(R.id.finish_playagain_button);
        bt.setOnClickListener(this);
        }
    
    public void restartGame() {  
        // Does the same hide-then-deal as the play-again button but skips the interstitial check.
        hideFinishScreen();
        game.controller.startDeal(0);
        }
    
    public void setResultText(int result) {
        
        TextView t2 = getActivity().findViewById(R.id.finish_t2);
        TextView t1 = getActivity().findViewById(R.id.finish_t1);
        
        // A result of 1 picks the win texts and 2 picks the loss texts. Any other value, including
        // 0 or a negative number, falls to the draw texts.
        if(result == 1) {
            t2.setText(getResources().getString(R.string.you_win));
            t1.setText(getResources().getString(R.string.congratulations));
            }
        else if(result ==2) {
            t2.setText(getResources().getString(R.string.you_lost));
            t1.setText(getResources().getString(R.string.sorry));
        }
        else {
            t2.setText(getResources().getString(R.string.draw));
            t1.setText(getResources().getString(R.string.good_effort));           
            }
        
        }
    
    public boolean isShowing() { return finishVisible; }
    public void showBackgroundShader() {

         RelativeLayout s1 = getActivity().findViewById(R.id.finish_background_shader);
         s1.setVisibility(View.VISIBLE);                 
        
        }
    public void hideBackgroundShader() {

         RelativeLayout s1 = getActivity().findViewById(R.id.finish_background_shader);
         s1.setVisibility(View.GONE);                 
        
        }
    public void refreshLayout() {
        
        // Recomputes the options margin first, then calls the onLayoutUpdated hook, which is empty
        // here.
        layoutOptions();
        onLayoutUpdated();      
        }    
    
    public void hideFinishScreen() {
        
        // Clearing every flag makes the next showFinishScreen request an ad and replay the slide.
        // The ad view is hidden and destroyed only if one was requested.
        finishVisible = false;
                
        if(adShown) hideAd();
        adShown = false;
        animationPlayed = false;  
        statBoxShown = false;
     
        RelativeLayout outer = getActivity().findViewById(R.id.finishscreen_outer);
        outer.setVisibility(View.GONE);
        RelativeLayout stat = getActivity().findViewById(R.id.stat_box);
        stat.setVisibility(View.GONE);  
        hideBackgroundShader();      
    }
    
    public void setGame(GameActivity g) {   
        game = g;
        }
    
    /**
     * Positions four horizontal dividers from measured positions and sizes, so the views must
     * already be laid out. It is run from the end of the slide animation for that reason.
     */
    public void layoutStatLines() {
        
        LinearLayout child = getActivity().findViewById(R.id.stats_best);
        LinearLayout sub = getActivity().findViewById(R.id.stats_sub);

        LinearLayout stat_outer = getActivity().findViewById(R.id.stat_outer);
        RelativeLayout finish_box = getActivity().findViewById(R.id.finish_box);
        
        RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) stat_outer.getLayoutParams(); 
        int marLeft = lp5.leftMargin;        
        
        TextView matches_label = getActivity().findViewById(R.id.finish_matches);
        TextView misses_label = getActivity().findViewById(R.id.finish_misses);
        TextView time_label = getActivity().findViewById(R.id.finish_time);
        TextView best_label = getActivity().findViewById(R.id.finish_best);

        // The rows are spaced evenly, so a quarter of the matches-to-time distance is one row
        // step. For example, labels at y=0 and y=400 give a step of 100, and the lines sit at
        // offsets 0, 100, 200 and 300.
        int verSpace =  (int) (time_label.getY() - matches_label.getY());
        verSpace = verSpace/4;
        
        // compute some values
        int w = stat_outer.getWidth();
      
        int targ_w = w;
        // Half the width left over in finish_box, minus its left padding, gives the margin for
        // each line. For example, a box 1000 wide with stat_outer 800 wide and padding 20 gives
        // (1000-800)/2 - 20 = 80.
        int diff = ((int) finish_box.getWidth() - (int) stat_outer.getWidth())/2;
        marLeft = diff - finish_box.getPaddingLeft();
        RelativeLayout b1 = getActivity().findViewById(R.id.stat_box);
        
        int targ_left = 0;
        
        View line1 = getActivity().findViewById(R.id.finishscreen_line_1);
        View line2 = getActivity().findViewById(R.id.finishscreen_line_2);
        View line3 = getActivity().findViewById(R.id.finishscreen_line_3);
        View line4 = getActivity().findViewById(R.id.finishscreen_line_4);

        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) line1.getLayoutParams();
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) line2.getLayoutParams();  
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) line3.getLayoutParams(); 
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) line4.getLayoutParams();
        
        // compute hor line height, top, etc. 
        int hor_line_h = Math.round((float) ScreenMetrics.getRealHeight() * 0.003f);        
        // Each line is pushed 15% of a label's height below the row it follows.
        int hor_top_mar = (int) (matches_label.getHeight() * 0.15f);
        // Adds stat_outer's Y to the label's Y inside it, so the line margins are measured from
        // the same origin as the stat block.
        int y_offset = (int) (stat_outer.getY() + matches_label.getY());
        
        lp.width = targ_w;
        lp.height = hor_line_h;
        lp.topMargin = y_offset + + verSpace*0 + hor_top_mar;
        lp.leftMargin = targ_left + marLeft;
        line1.setLayoutParams(lp);    
        
        lp2.width = targ_w;
        lp2.height = hor_line_h;
        lp2.topMargin = y_offset + verSpace*1 + hor_top_mar ;
        lp2.leftMargin = targ_left + marLeft;
        line2.setLayoutParams(lp2);   
        
        lp3.width = targ_w;
        lp3.height = hor_line_h;
        lp3.topMargin = y_offset + verSpace*2 + hor_top_mar ;
        lp3.leftMargin = targ_left + marLeft;
        line3.setLayoutParams(lp3);  
        
        lp4.width = targ_w;
        lp4.height = hor_line_h;
        lp4.topMargin = y_offset + verSpace*3 + hor_top_mar;
        lp4.leftMargin = targ_left + marLeft;
        line4.setLayoutParams(lp4);    

        }
                
    /**
     * The player and computer columns come from game.state. The best column is always read from
     * the stored records, and a " - new" suffix is added when the stats object reports an
     * improvement. Both branches of each pair read the same preference key.
     */
    public void fillStats() {
        
        int record ;
        
        TextView your_match = getActivity().findViewById(R.id.finish_you_match_val);
        your_match.setText(game.state.getPlayerMatches() + "");
        
        TextView your_matchrate = getActivity().findViewById(R.id.finish_you_matchrate_val);
        your_matchrate.setText(game.state.getPlayerPercent() + "%");
        
        TextView your_matchstreak = getActivity().findViewById(R.id.finish_you_matchstreak_val);
        your_matchstreak.setText(game.state.getPlayerBestStreak() + "");
   
        TextView your_miss = getActivity().findViewById(R.id.finish_you_miss_val);
        your_miss.setText(game.state.getPlayerMisses() + "");      
        
        TextView best_match = getActivity().findViewById(R.id.finish_best_match_val);
        if(game.state.getStats().isScoreImproved()) {
            // The stored value is cast to Integer and unboxed. A missing or non-integer entry
            // would throw here.
            record = (Integer) PrefsStore.get(PrefKey.RECORD_SCORE) ;
            best_match.setText(record + " - new");
            }
        else {
            record = (Integer) PrefsStore.get(PrefKey.RECORD_SCORE);
            best_match.setText(record + "");          
            }       

        TextView best_miss = getActivity().findViewById(R.id.finish_best_miss_val);
        if(game.state.getStats().isMissesImproved()) {
            record = (Integer) PrefsStore.get(PrefKey.RECORD_MISSES) ;
            best_miss.setText(record + " - new");
            }
        else {
            record = (Integer) PrefsStore.get(PrefKey.RECORD_MISSES);
            best_miss.setText(record + "");          
            }
        
        TextView best_matchrate = getActivity().findViewById(R.id.finish_best_matchrate_val);
        if(game.state.getStats().isMatchRateImproved()) {
            record = (Integer) PrefsStore.get(PrefKey.RECORD_MATCHRATE) ;
            best_matchrate.setText(record + "% - new");
            }
        else {
            record = (Integer) PrefsStore.get(PrefKey.RECORD_MATCHRATE);
            best_matchrate.setText(record + "%");          
            }
        
        TextView best_matchstreak = getActivity().findViewById(R.id.finish_best_matchstreak_val);
        if(game.state.getStats().isStreakImproved()) {
            record = (Integer) PrefsStore.get(PrefKey.RECORD_STREAK) ;
            best_matchstreak.setText(record + " - new");
            }
        else {
            record = (Integer) PrefsStore.get(PrefKey.RECORD_STREAK);
            best_matchstreak.setText(record + "");          
            }

        TextView device_match = getActivity().findViewById(R.id.finish_device_match_val);
        device_match.setText(game.state.getComputerMatches()+ "");

        TextView device_miss = getActivity().findViewById(R.id.finish_device_miss_val);
        device_miss.setText(game.state.getComputerMisses()+ "");   
        
        TextView device_matchrate = getActivity().findViewById(R.id.finish_device_matchrate_val);
        device_matchrate.setText(game.state.getComputerPercent()+ "%");

        TextView device_matchstreak = getActivity().findViewById(R.id.finish_device_matchstreak_val);
        device_matchstreak.setText(game.state.getComputerBestStreak()+ "");    

        // When the computer leads (2) the time goes to the device column and the player's time cell
        // is blanked; a player lead or a tie does the reverse.
        if(game.state.compareScores() == 2) {

            TextView device_time = getActivity().findViewById(R.id.finish_device_time);
            device_time.setText(game.state.getElapsedTime()+ "");
            
            TextView your_time = getActivity().findViewById(R.id.finish_you_time_val);
            your_time.setText("");
            }
        else {

            TextView device_time = getActivity().findViewById(R.id.finish_device_time);
            device_time.setText("");
            
            TextView your_time = getActivity().findViewById(R.id.finish_you_time_val);
            your_time.setText(game.state.getElapsedTime()+ "");            
            }
        
        TextView best_time = getActivity().findViewById(R.id.finish_best_time_val);
        if(game.state.getStats().isTimeImproved()) {
            // An improved time shows the current elapsed time rather than reading the stored
            // record.
            best_time.setText(game.state.getElapsedTime() + " - new");
            }
        else {
            
        int r_minutes = (Integer) PrefsStore.get(PrefKey.RECORD_TIME_MIN);
        int r_seconds = (Integer) PrefsStore.get(PrefKey.RECORD_TIME_SEC);
            
            // A stored minutes value of 999 is displayed as "-". Otherwise seconds below 10 get a
            // leading zero, so 3 minutes and 5 seconds shows as "3:05".
            if(r_minutes == 999) best_time.setText("-");
            else best_time.setText(r_minutes + ":" + (r_seconds <= 9 ? "0" : "") + r_seconds);
            }         
        
        LinearLayout devices = getActivity().findViewById(R.id.stats_device);          
        
        TextView t1 = getActivity().findViewById(R.id.finish_t1);
        TextView t2 = getActivity().findViewById(R.id.finish_t2);
        
        // In single-player mode the device column is made INVISIBLE, which keeps its space in the
        // layout. The result titles are made GONE, which collapses them.
        if(game.state.isSinglePlayer()) {
            devices.setVisibility(View.INVISIBLE);
            t1.setVisibility(View.GONE);
            t2.setVisibility(View.GONE);
            }
        else {
            devices.setVisibility(View.VISIBLE);
            t1.setVisibility(View.VISIBLE);
            t2.setVisibility(View.VISIBLE);
            }

    }
    
    /**
     * Builds a default request, starts loading it into the layout's AdView and shows the view. The
     * listener is attached after the load call, and its overrides only pass through to the base
     * class.
     */
    public void loadAd() {
        
        AdView adView = getActivity().findViewById(R.id.adView);
        
        AdRequest adRequest = new AdRequest.Builder().build(); 
        adView.loadAd(adRequest) ;

        adView.setVisibility(View.VISIBLE);
        
        adView.setAdListener(new AdListener() {

          @Override
          public void onAdClosed() {
              super.onAdClosed();
              
          }

          @Override
          public void onAdLeftApplication() {
              super.onAdLeftApplication();              
          }

          @Override
          public void onAdLoaded() {
              super.onAdLoaded();
          }

          @Override
          public void onAdOpened() {
              super.onAdOpened();
              }

          @Override
          public void onAdFailedToLoad(int code) {
              super.onAdFailedToLoad(code);
              
          }

        } );
        
       }
    
    /**
     * Hides the banner and destroys its AdView. hideFinishScreen calls this only when adShown is
     * set.
     */
    public void hideAd() {
        
        AdView adView = getActivity().findViewById(R.id.adView);
        adView.setVisibility(View.GONE) ;
        adView.destroy();
        }
    
    /**
     * An empty hook that subclasses can override. It is called after the overlay and options are
     * visible and before layoutOptions runs.
     */
    public void onFinishShowing() {
        // override
    }
    
    /**
     * The order matters here. Stats are filled before the overlay appears, the options must be
     * visible before their margin is set, and the slide starts last. The stat box is hidden again
     * on every call.
     */
    public void showFinishScreen() {     
        
        if(!adShown) {
            loadAd();
            adShown = true;
            }        
        finishVisible = true;
        fillStats();
        showBackgroundShader();
        
        RelativeLayout b1 = getActivity().findViewById(R.id.finishscreen_outer);
        b1.setVisibility(View.VISIBLE);    
        

        RelativeLayout b5 = getActivity().findViewById(R.id.finish_aftergame_options);
        b5.setVisibility(View.VISIBLE);
        
        onFinishShowing();
        layoutOptions();
        
        RelativeLayout b2 = getActivity().findViewById(R.id.stat_box);        
        b2.setVisibility(View.GONE);

        RelativeLayout b4 = getActivity().findViewById(R.id.finish_box);

        if(!statBoxShown) {
            statBoxShown = true;
            }

        if(!animationPlayed) {       
            animateFinishBox();
            animationPlayed = true;
            }
        }
    
    public void animateFinishBox() {

        RelativeLayout finish_box = getActivity().findViewById(R.id.finish_box);
        // The sizes are refreshed first, so the slide offset reflects the current screen.
        game.sizes.updateLayout();
        // A zero-duration animator jumps the box to the slide offset as soon as the set starts.
        ObjectAnimator trans1in = ObjectAnimator.ofFloat(finish_box, "translationX", game.sizes.getSlideOffset());
        trans1in.setDuration(0);
  
        ObjectAnimator trans1out = ObjectAnimator.ofFloat(finish_box, "translationX", 0);
        // After an 800 ms pause, the box slides back to translationX 0 over 400 ms. Both animators
        // are in one set started together, so the jump happens first.
        trans1out.setStartDelay(800);
        trans1out.setDuration(400); 
        
        AnimatorSet bouncer = new AnimatorSet();
        bouncer.play(trans1in);
        bouncer.play(trans1out);

        finish_box.setVisibility(View.VISIBLE);
        
        // Animator calls onAnimationEnd after a cancel as well, so the flag keeps the divider
        // layout from running on a cancelled slide. The flag is reset at each start.
        bouncer.addListener(new AnimatorListenerAdapter() {

          private boolean cancelled;

          @Override
          public void onAnimationCancel(Animator animation) {

            cancelled = true;
          }

          @Override
          public void onAnimationEnd(Animator animation) {

            if (!cancelled) {
                layoutStatLines();
            }
          }

          @Override
          public void onAnimationStart(Animator animation) {
              
            cancelled = false;
          }
        });
        bouncer.start();
    }

    public void layoutOptions() {

        int h = game.sizes.screenHeight();
        RelativeLayout b5 = getActivity().findViewById(R.id.finish_aftergame_options);
        RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) b5.getLayoutParams();
        // The options block sits 30% of the screen height above the bottom. For example, a 2000 px
        // screen gives a margin of 600.
        lp5.bottomMargin = (int) ((float) h * 0.3f);
        b5.setLayoutParams(lp5);
      
    }
    
    public void onLayoutUpdated() {
        // override
        }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            
        case R.id.finish_playagain_button:
            
            // When the controller reports that no interstitial was shown, the overlay is hidden
            // and a new deal starts here. When it returns true, this handler does nothing more.
            if(!game.controller.tryShowInterstitial()) {                
                hideFinishScreen();
                game.controller.startDeal(0);
                }
            break;
    
       }
    }

}
//----------------------------------------------------------

// end of file
