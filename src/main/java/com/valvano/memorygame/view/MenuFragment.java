/*
 * Runs the game's navigation drawer menu. It wires click handling onto the menu rows, turns row
 * taps into calls on the game's controller, state, sound and view objects, and keeps row labels
 * and sizes in step with the values held in PrefsStore. The owning activity must call setGame
 * before any callback runs, because nearly every method reaches through the game field.
 * registerWithGame then hooks the fragment into the drawer, so that opening pauses the timer and
 * closing resumes it. The skipNextTimerResume flag is the only state shared between onClick and
 * onDrawerClosed, and it lets the policy row keep the timer paused across one close.
 */
package com.valvano.memorygame.view;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

public class MenuFragment extends Fragment implements View.OnClickListener, DrawerLayout.DrawerListener {

    /**
     * Set only through setGame and null until then, so any handler that runs earlier fails with a
     * NullPointerException when it dereferences it.
     */
    GameActivity game;

    /**
     * Set by the policy row so that the next call to onDrawerClosed skips resuming the timer.
     * onDrawerClosed clears it again, so it suppresses exactly one resume.
     */
    boolean skipNextTimerResume = false;

    /**
     * Kept public and argument-free because the framework re-creates fragments through this
     * constructor; dependencies arrive later through setGame.
     */
    public MenuFragment() {

    }

    /**
     * Binds the rows in the freshly inflated root view, before it is attached to the activity.
     * Each id must resolve to a TextView in fragment_menu, or bindClickListener throws. The music
     * and effects volume rows are bound, but onClick has no case for them, so their taps reach the
     * default branch and do nothing.
     */
    private void addClickListeners(View rootView) {
        bindClickListener(rootView,R.id.menu_newgame);
        bindClickListener(rootView,R.id.menu_startgame_single);
        bindClickListener(rootView,R.id.menu_startgame_two);
        bindClickListener(rootView,R.id.menu_difficulty);
        bindClickListener(rootView,R.id.menu_gamespeed);
        bindClickListener(rootView,R.id.menu_game_deck_type);
        bindClickListener(rootView,R.id.menu_sound);
        bindClickListener(rootView,R.id.menu_mute);
        bindClickListener(rootView,R.id.menu_musicvolume);
        bindClickListener(rootView,R.id.menu_effectsvolume);
        bindClickListener(rootView,R.id.menu_settings);
        bindClickListener(rootView,R.id.menu_cardtype);
        bindClickListener(rootView,R.id.menu_cardsize);
        bindClickListener(rootView,R.id.menu_bgcolor);
        bindClickListener(rootView,R.id.menu_help);
        bindClickListener(rootView,R.id.menu_policy);
        bindClickListener(rootView,R.id.menu_modifyconsent);
        bindClickListener(rootView,R.id.menu_quit);
    }

    /**
     * Reopens the consent dialog; reached only from the modify-consent row, after the drawer has
     * been asked to close.
     */
    private void resetConsent() {
        game.consent.showConsentDialog();
    }

    /**
     * Delegates to the game's policy object; reached only from the policy row, after the skip flag
     * is set and the drawer has been asked to close.
     */
    private void showPolicy() {
        game.policy.showPolicy();
    }

    /**
     * Called on each drawer open, so the consent row is shown only while game.consent reports that
     * consent is still needed. GONE, rather than INVISIBLE, also removes the row's space from the
     * list.
     */
    private void updateConsentVisibility() {
        boolean consentRequired = game.consent.needsConsent();
        TextView menuConsentButton = getActivity().findViewById(R.id.menu_modifyconsent);
        if(consentRequired)
            menuConsentButton.setVisibility(View.VISIBLE);
        else
            menuConsentButton.setVisibility(View.GONE);
    }

    /**
     * Delegates to the controller; called only from the runnable posted in onResume.
     */
    private void resumeIfFirstStart() {
        game.controller.resumeIfFirst();
    }

    /**
     * Runs on every drawer close, including closes started by closeDrawer in onClick. It undoes
     * the pause made in onDrawerOpened unless the one-shot flag is set.
     */
    @Override
    public void onDrawerClosed(View arg) {

        if(!skipNextTimerResume)
            game.gameView.resumeTimer();
        else
            skipNextTimerResume = false;
    }

    /**
     * Maps the stored deck type to a resource string: 1 gives the standard deck text, 2 the
     * pictures deck text, and any other value an empty string. The int cast requires the store to
     * return an Integer for this key, or a ClassCastException follows.
     */
    public String getDeckTypeText() {
        String result = "";
        int deckType = (int) PrefsStore.get(PrefKey.DECK_TYPE);

        switch(deckType) {
            case 1:
                result = game.getResources().getString(R.string.playing_card_deck_standard);
                break;
            case 2:
                result = game.getResources().getString(R.string.playing_card_deck_pictures);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Only the exact floats 1.9f, 1.0f and 0.2f are recognised. Any other stored value, for
     * example 1.5f, matches no branch and keeps the default Normal.
     */
    public String getDifficultyText() {
        String difficulty = "Normal";
        float setting = (float) PrefsStore.get(PrefKey.DIFFICULTY_LVL);
        if(setting == 1.9f) {
            difficulty = "Easy";
        } else if (setting == 1.0f) {
            difficulty = "Normal";
        } else if (setting == 0.2f) {
            difficulty = "Hard";
        }
        return difficulty;
    }

    /**
     * Values 1, 2 and 3 map to the slow, normal and fast resource strings; any other value gives
     * an empty label.
     */
    public String getGameSpeedText() {
        String result = "";
        int gameSpeed = (int) PrefsStore.get(PrefKey.GAME_SPEED);

        switch(gameSpeed) {
            case 1:
                result = game.getResources().getString(R.string.speed_slow);
                break;
            case 2:
                result = game.getResources().getString(R.string.speed_normal);
                break;
            case 3:
                result = game.getResources().getString(R.string.speed_fast);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Refreshes only the board colour row, without the full applyLayoutSizes pass. The row is
     * found through the activity, so this fragment's view must already be attached.
     */
    public void updateBoardColorText() {
        TextView tv = getActivity().findViewById(R.id.menu_bgcolor);
        tv.setText("Board Color: " + getBoardColorText());
    }

    public void updateCardTypeText() {
        TextView tv = getActivity().findViewById(R.id.menu_cardtype);
        tv.setText("Cards: " + getCardBackText());
    }

    /**
     * Registers this fragment so it receives the drawer callbacks onDrawerOpened and onDrawerClosed.
     */
    public void registerWithGame() {
        game.drawerLayout.addDrawerListener(this);
    }

    /**
     * Sizes the drawer and its rows from game.sizes and refreshes the setting labels. It must run
     * after this fragment's view is in the activity, because every lookup goes through
     * getActivity().findViewById. Category headings (new game, sound, settings, policy, consent
     * and quit) get the large text size and the large left indent. Rows inside the submenus get
     * the medium size and the smaller indent.
     */
    public void applyLayoutSizes() {
        int navWidth = game.sizes.boardSize();

        // The width is written into the drawer's DrawerLayout.LayoutParams, and reassigning them
        // with setLayoutParams requests a new layout so the width takes effect.
        android.support.design.widget.NavigationView layout = ((android.support.design.widget.NavigationView)getActivity().findViewById(R.id.nav_view));
        DrawerLayout.LayoutParams lp = ((DrawerLayout.LayoutParams)layout.getLayoutParams());
        lp.width = navWidth;
        layout.setLayoutParams(lp);

        getActivity().findViewById(R.id.menu_scrollview).setPadding(0,0,0,game.sizes.padding());
        getActivity().findViewById(R.id.menu_list).setPadding(0,game.sizes.padding(),0,game.sizes.padding());

        TextView newGame = getActivity().findViewById(R.id.menu_newgame);
        TextView startSingleGame = getActivity().findViewById(R.id.menu_startgame_single);
        TextView startTwoGame = getActivity().findViewById(R.id.menu_startgame_two);
        TextView difficulty = getActivity().findViewById(R.id.menu_difficulty);
        TextView gameSpeed = getActivity().findViewById(R.id.menu_gamespeed);
        TextView gameDeckType = getActivity().findViewById(R.id.menu_game_deck_type);

        int largeTextSize = game.sizes.labelSize();
        int mediumTextSize = game.sizes.textSize();
        int verticalPadding = game.sizes.smallMargin();
        int verticalPaddingLarge = game.sizes.tinyPadding();
        int leftPaddingSmall = game.sizes.buttonWidth();
        int leftPaddingLarge = game.sizes.iconPadding();

        newGame.setTextSize(largeTextSize);
        newGame.setPadding(leftPaddingLarge,verticalPaddingLarge,0,verticalPaddingLarge);

        startTwoGame.setTextSize(mediumTextSize);
        startTwoGame.setPadding(leftPaddingSmall,verticalPadding,0,verticalPadding);

        startSingleGame.setTextSize(mediumTextSize);
        startSingleGame.setPadding(leftPaddingSmall,verticalPadding,0,verticalPadding);

        difficulty.setTextSize(mediumTextSize);
        difficulty.setPadding(leftPaddingSmall,verticalPadding,0,verticalPadding);
        gameSpeed.setTextSize(mediumTextSize);
        gameSpeed.setPadding(leftPaddingSmall,verticalPadding,0,verticalPadding);
        gameDeckType.setTextSize(mediumTextSize);
        gameDeckType.setPadding(leftPaddingSmall,verticalPadding,0,verticalPadding);

        // Difficulty gets a text prefix here, while speed and deck type are shown as the bare
        // resource string.
        difficulty.setText("Difficulty: " + getDifficultyText());
        gameSpeed.setText(getGameSpeedText());
        gameDeckType.setText(getDeckTypeText());

        TextView soundCategory = getActivity().findViewById(R.id.menu_sound);
        TextView mute = getActivity().findViewById(R.id.menu_mute);
        soundCategory.setTextSize(largeTextSize);
        soundCategory.setPadding(leftPaddingLarge,verticalPaddingLarge,0,verticalPaddingLarge);
        mute.setTextSize(mediumTextSize);
        mute.setPadding(leftPaddingSmall,verticalPadding,0,verticalPadding);

        TextView settingsCategory = getActivity().findViewById(R.id.menu_settings);
        TextView changeCardSize = getActivity().findViewById(R.id.menu_cardsize);
        TextView boardcolor = getActivity().findViewById(R.id.menu_bgcolor);
        TextView cardType = getActivity().findViewById(R.id.menu_cardtype);
        settingsCategory.setTextSize(largeTextSize);
        settingsCategory.setPadding(leftPaddingLarge,verticalPaddingLarge,0,verticalPaddingLarge);
        changeCardSize.setTextSize(mediumTextSize);
        changeCardSize.setPadding(leftPaddingSmall,verticalPadding,0,verticalPadding);
        boardcolor.setTextSize(mediumTextSize);
        boardcolor.setPadding(leftPaddingSmall,verticalPadding,0,verticalPadding);
        cardType.setTextSize(mediumTextSize);
        cardType.setPadding(leftPaddingSmall,verticalPadding,0,verticalPadding);

        changeCardSize.setText("Card Size: " + getCardSizeText());
        boardcolor.setText("Board Color: " + getBoardColorText());
        cardType.setText("Cards: " + getCardBackText());

        TextView policy = getActivity().findViewById(R.id.menu_policy);
        policy.setTextSize(largeTextSize);
        policy.setPadding(leftPaddingLarge,verticalPaddingLarge,0,verticalPaddingLarge);

        TextView modifyConsent = getActivity().findViewById(R.id.menu_modifyconsent);
        modifyConsent.setTextSize(largeTextSize);
        modifyConsent.setPadding(leftPaddingLarge,verticalPaddingLarge,0,verticalPaddingLarge);

        TextView quit = getActivity().findViewById(R.id.menu_quit);
        quit.setTextSize(largeTextSize);
        quit.setPadding(leftPaddingLarge,verticalPaddingLarge,0,verticalPaddingLarge);

        TextView logo = getActivity().findViewById(R.id.menu_logotext);
        int logoSize = game.sizes.dividerSize();
        int logoPadding = game.sizes.tinyPadding();
        logo.setTextSize(logoSize);
        logo.setPadding(0,0,0,logoPadding);

    }

    /**
     * Dispatches on the clicked view's id. Category rows open or close their submenu. The start
     * rows set the player mode and deal, but only while no deal is in progress, so a tap during
     * dealing is ignored. Setting rows forward to cycle or toggle methods on the controller, which
     * owns the preference change.
     */
    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.menu_newgame:
                toggleSubmenu(R.id.menu_newgame_sub);
                break;
            case R.id.menu_startgame_single:
                if(!game.controller.isDealing()) {
                    // The player mode is set before startDeal, so the deal starts with the chosen
                    // mode already in place.
                    game.state.setSinglePlayer(true);
                    game.controller.startDeal(0);
                }
                break;
            case R.id.menu_startgame_two:
                if(!game.controller.isDealing()) {
                    game.state.setSinglePlayer(false);
                    game.controller.startDeal(0);
                }
                break;
            case R.id.menu_sound:
                toggleSubmenu(R.id.menu_sound_sub);
                break;
            case R.id.menu_settings:
                toggleSubmenu(R.id.menu_settings_sub);
                break;
            case R.id.menu_mute:
                game.sound.toggleMute();
                break;
            case R.id.menu_help:
                game.controller.showHelp();
                break;
            case R.id.menu_policy:
                // The flag is set before the drawer closes so it is already in place when
                // onDrawerClosed runs. As a result, the timer stays paused while the policy is shown.
                skipNextTimerResume = true;
                game.gameView.closeDrawer();
                showPolicy();
                break;
            case R.id.menu_modifyconsent:
                // No flag is set here, so onDrawerClosed resumes the timer as usual.
                game.gameView.closeDrawer();
                resetConsent();
                break;
            case R.id.menu_quit:
                game.controller.exitApp();
                break;
            case R.id.menu_bgcolor:
                game.controller.cycleBoardColour();
                break;
            case R.id.menu_difficulty:
                game.controller.cycleDifficulty();
                break;
            case R.id.menu_gamespeed:
                game.controller.cycleGameSpeed();
                break;
            case R.id.menu_cardtype:
                game.controller.cycleCardBack();
                break;
            case R.id.menu_game_deck_type:
                game.controller.toggleDeckType();
                break;
            case R.id.menu_cardsize:
                game.controller.cycleCardSize();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Pauses the timer on every open, and onDrawerClosed undoes this. Consent visibility is
     * recomputed here, so any change in consent status since the last open shows up.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        game.gameView.pauseTimer();
        updateConsentVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, leaving the container to attach it. The rows are bound
        // on this root directly because they cannot yet be found through the activity.
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        addClickListeners(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so that resumeIfFirstStart runs on the UI thread after onResume returns, rather than
        // inside it. R.id.menu must exist in the activity, or this throws.
        getActivity().findViewById(R.id.menu).post(new Runnable() {
            @Override
            public void run() {
                resumeIfFirstStart();
            }
        });
    }

    /**
     * A missing id makes findViewById return null, and the setOnClickListener call then throws.
     */
    private void bindClickListener(View rootView, int id) {
        TextView view = rootView.findViewById(id);
        view.setOnClickListener(this);
    }

    /**
     * Switches a submenu between GONE and VISIBLE. An INVISIBLE submenu matches neither branch and
     * is left as it is. The id must refer to a LinearLayout.
     */
    private void toggleSubmenu(int id) {
        LinearLayout toToggle = getActivity().findViewById(id);
        if(toToggle.getVisibility() == View.GONE) {
            toToggle.setVisibility(View.VISIBLE);
        } else if(toToggle.getVisibility() == View.VISIBLE) {
            toToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the fragment handles any click, drawer event or resume, since each of
     * those dereferences game.
     */
    public void setGame(GameActivity game) {
        this.game = game;
    }

    /**
     * These setters write the given text with no prefix, unlike updateBoardColorText and
     * updateCardTypeText, which add their own prefix.
     */
    public void setMuteText(String text) {
        TextView tv = getActivity().findViewById(R.id.menu_mute);
        tv.setText(text);
    }

    public void setGameSpeedText(String text) {
        TextView tv = getActivity().findViewById(R.id.menu_gamespeed);
        tv.setText(text);
    }

    public void setDeckTypeText(String text) {
        TextView tv = getActivity().findViewById(R.id.menu_game_deck_type);
        tv.setText(text);
    }

    /**
     * Values 1 to 7 map to fixed English names for card back designs. Any other value returns an
     * empty string, which shows as a bare "Cards: " label.
     */
    public String getCardBackText() {
        String result = "";
        int cardBackDesign = (int) PrefsStore.get(PrefKey.CARD_BACK_DESIGN);

        switch(cardBackDesign) {
            case 1:
                result = "Blue";
                break;
            case 2:
                result = "Camo";
                break;
            case 3:
                result = "Sparkle";
                break;
            case 4:
                result = "Red";
                break;
            case 5:
                result = "Demask";
                break;
            case 6:
                result = "Green";
                break;
            case 7:
                result = "Black";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 1 gives Mini and 2 gives Full; any other value gives an empty string.
     */
    public String getCardSizeText() {
        String result = "";
        int cardDesignSize = (int) PrefsStore.get(PrefKey.CARD_DESIGN_SIZE);

        switch(cardDesignSize) {
            case 1:
                result = "Mini";
                break;
            case 2:
                result = "Full";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Values 1 to 5 give Green, Teal, Blue, Red and Purple, the same order
     * BackgroundFactory.createBackground uses for its gradient start colours. 0 or anything above
     * 5 gives an empty string.
     */
    public String getBoardColorText() {
        String result = "";
        int boardColorSetting = (int) PrefsStore.get(PrefKey.BOARD_COLOUR);

        switch(boardColorSetting) {
            case 1:
                result = "Green";
                break;
            case 2:
                result = "Teal";
                break;
            case 3:
                result = "Blue";
                break;
            case 4:
                result = "Red";
                break;
            case 5:
                result = "Purple";
                break;
            default:
                break;
        }
        return result;
    }

    public void setDifficultyText(String text) {
        TextView tv = getActivity().findViewById(R.id.menu_difficulty);
        tv.setText(text);
    }

    public void setCardSizeText(String text) {
        TextView tv = getActivity().findViewById(R.id.menu_cardsize);
        tv.setText(text);
    }
}
