/*
 * Controls the help overlay. When the view is created, the okay button, the outer backdrop, the
 * inner box and the "show" checkbox are all wired to one click handler. The okay button or a tap
 * on the backdrop closes help through the controller and then hides the overlay. The checkbox
 * writes the show-on-start preference, and setGame must run before any click.
 */
package com.valvano.memorygame.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

public class HelpscreenFragment extends Fragment implements OnClickListener {
    
    GameActivity game;
    
    private void bindButtons(View v) {        
        
        TextView bt = v.findViewById(R.id.help_okay_button);
        bt.setOnClickListener(this);
        
        RelativeLayout outer = v.findViewById(R.id.helpscreen_outer);
        outer.setOnClickListener(this);
        
        RelativeLayout box = v.findViewById(R.id.helpscreen_box);
        // The box has no case in onClick, so taps inside it are consumed there instead of reaching
        // the backdrop, where they would close the help.
        box.setOnClickListener(this);
        
        CheckBox ck = v.findViewById(R.id.help_checkbox_show);
        ck.setOnClickListener(this);
        }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        
        case R.id.helpscreen_outer : 
            game.controller.closeHelp();
            hideHelpScreen(); 
            break;
        
        // case helpscreen item : do nothing, prevent
        
        case R.id.help_okay_button:
            game.controller.closeHelp();
            hideHelpScreen();
            break;
            
        case R.id.help_checkbox_show:            

            // View.findViewById also matches the view itself, so this returns the clicked
            // checkbox.
            CheckBox ck = v.findViewById(R.id.help_checkbox_show);
            // The stored flag is the inverse of the box, so checking it stores false.
            PrefsStore.put(PrefKey.SHOW_HELP_ON_START, !ck.isChecked());
            
            break;        
               }
        }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    
        View rootView = inflater.inflate(R.layout.fragment_helpscreen, container, false);        
        bindButtons(rootView) ;        
        return rootView;
        
        }
    
    public void hideHelpScreen() {
        RelativeLayout outer = getActivity().findViewById(R.id.helpscreen_outer);
        outer.setVisibility(View.GONE);   
    }
    
    public void setGame(GameActivity g) { game = g; }
    
    @Override
    public void onResume() {
        super.onResume();
        RelativeLayout outer = getActivity().findViewById(R.id.helpscreen_outer);
        // Re-registers the backdrop listener on every resume, looking it up through the activity.
        outer.setOnClickListener(this);
        }
}

// end of file
