/*
 * Builds every part of the game in onCreate, gives each a reference back to this activity and then
 * runs their setup in a fixed order. The public fields act as the registry through which the parts
 * reach one another, so all links are made before the first setup call. The state fragment has no
 * view, so it is added by a transaction that runs at once, before anything below uses it.
 * Preferences are loaded before the card back design and the help and policy checks read them.
 * onResume resumes the task queue, onPause writes preferences, and onDestroy cancels all queued
 * tasks.
 */
package com.valvano.memorygame;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.valvano.memorygame.animation.CardAnimator;
import com.valvano.memorygame.animation.DealAnimator;
import com.valvano.memorygame.controller.GameController;
import com.valvano.memorygame.controller.MatchScheduler;
import com.valvano.memorygame.controller.TurnScheduler;
import com.valvano.memorygame.display.ActivityBoardLayout;
import com.valvano.memorygame.game.AiPlayer;
import com.valvano.memorygame.game.GameFragment;
import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;
import com.valvano.memorygame.ui.LayoutMetrics;
import com.valvano.memorygame.ui.SoundPlayer;
import com.valvano.memorygame.ui.TaskQueue;
import com.valvano.memorygame.view.CardImageCache;
import com.valvano.memorygame.view.ConsentHelper;
import com.valvano.memorygame.view.FinishscreenFragment;
import com.valvano.memorygame.view.GameView;
import com.valvano.memorygame.view.HelpscreenFragment;
import com.valvano.memorygame.view.MenuFragment;
import com.valvano.memorygame.view.PrivacyPolicyFragment;

/**
 * The start: builds one instance of each part, hands each this activity and joins them.
 */
public class GameActivity extends Activity {

	/**
	 * All fields are set in onCreate and stay null before it; the other parts read each other
	 * through them.
	 */
	public FragmentManager fragmentManager;
	public GameController controller;
	public MatchScheduler playerController;
	public TurnScheduler computerController;
	public GameFragment state;
	public AiPlayer aiPlayer;
	public GameView gameView;
	public CardAnimator cardAnimator;
	public DealAnimator dealAnimator;
	public TaskQueue taskQueue;
	public SoundPlayer sound;
	public LayoutMetrics sizes;
	public ActivityBoardLayout boardLayout;
	public CardImageCache cardImageCache;
	public MenuFragment menu;
	public HelpscreenFragment help;
	public FinishscreenFragment finishscreen;
	public PrivacyPolicyFragment policy;
	public ConsentHelper consent;
	public DrawerLayout drawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		fragmentManager = getFragmentManager();
		controller = new GameController();
		playerController = new MatchScheduler();
		computerController = new TurnScheduler();
		state = new GameFragment();
		aiPlayer = new AiPlayer();
		gameView = new GameView();
		cardAnimator = new CardAnimator();
		dealAnimator = new DealAnimator();
		taskQueue = new TaskQueue();
		sound = new SoundPlayer(getApplicationContext());
		sizes = new LayoutMetrics();
		boardLayout = new ActivityBoardLayout();
		cardImageCache = new CardImageCache();
		// These fragments are found in the inflated layout, so setContentView must run first; an
		// id the layout lacks gives null, and its setGame call below then throws.
		menu = (MenuFragment) fragmentManager.findFragmentById(R.id.menu);
		help = (HelpscreenFragment) fragmentManager.findFragmentById(R.id.helpscreen);
		finishscreen = (FinishscreenFragment) fragmentManager.findFragmentById(R.id.finishscreen);
		policy = (PrivacyPolicyFragment) fragmentManager.findFragmentById(R.id.privpolicy);
		consent = new ConsentHelper();
		drawerLayout = findViewById(R.id.drawer_layout);

		// Every link is made here, before any of the setup calls further down.
		controller.setActivity(this);
		playerController.setGame(this);
		computerController.setGame(this);
		state.setActivity(this);
		aiPlayer.setActivity(this);
		gameView.setGame(this);
		cardAnimator.setGame(this);
		dealAnimator.setGame(this);
		taskQueue.setGame(this);
		sound.setGame(this);
		sizes.setGame(this);
		boardLayout.setActivity(this);
		cardImageCache.setGameActivity(this);
		menu.setGame(this);
		help.setGame(this);
		finishscreen.setGame(this);
		policy.setGame(this);

		// The layout holds the menu, help, finish and policy fragments; the game state has no view.
		fragmentManager.beginTransaction().add(state, "game").commit();
		// Runs the add now rather than on a later main-loop pass, so the state fragment is
		// attached before the setup below.
		fragmentManager.executePendingTransactions();

		// One listener serves both menu buttons and opens the drawer from its start edge.
		View.OnClickListener openMenu = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		};
		findViewById(R.id.menu_button_drawable).setOnClickListener(openMenu);
		findViewById(R.id.menu_open_button).setOnClickListener(openMenu);

		// PrefsStore is static and needs the activity before it can load; loading comes before
		// every PrefsStore.get below.
		PrefsStore.setActivity(this);
		PrefsStore.loadFromPrefs();
		cardImageCache.init();
		controller.loadSettings();
		// The stored value is cast to Integer; a value of another type throws ClassCastException
		// and a null one throws on unboxing.
		gameView.setLevel((Integer) PrefsStore.get(PrefKey.CARD_BACK_DESIGN));
		// The sound player is set up before its mute state is applied.
		sound.init();
		sound.refreshMute();
		menu.registerWithGame();
		menu.applyLayoutSizes();
		consent.initialize(this);
		consent.requestConsentUpdate();
		// The two checks are independent, so one start can open both the help screen and the
		// policy screen.
		if ((Boolean) PrefsStore.get(PrefKey.SHOW_HELP_ON_START))
			controller.showHelp();
		if (!(Boolean) PrefsStore.get(PrefKey.ACCEPTED_PRIVACY_POLICY))
			policy.showPolicy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The task queue resumes only after the base class has resumed.
		taskQueue.resume();
	}

	@Override
	protected void onPause() {
		// Preferences are written before the base call, each time the activity leaves the
		// foreground.
		PrefsStore.savePrefs();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Queued tasks are cancelled before the base class tears the activity down.
		taskQueue.cancelAll();
		super.onDestroy();
	}
}
