package com.valvano.memorygame;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.valvano.memorygame.animation.CardAnimator2;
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
 * The start: builds one instance of each part, hands each this activity and joins them. The files
 * reach each part under several names, so each name is a field holding the same instance.
 */
public class GameActivity extends Activity {

	public GameActivity activity, context, hostActivity, rootView;
	public FragmentManager fragmentManager;
	public GameController controller, cardLayout, cardRenderer, margins;
	public MatchScheduler clickListener, cardBackListener, playerController;
	public TurnScheduler computerController;
	public GameFragment state, gameFragment, session, deck, gameControl, settings;
	public AiPlayer aiPlayer;
	public GameView gameView, hud, boardView, scores, board;
	public CardAnimator2 cardAnimator;
	public DealAnimator animator, cardEffects;
	public TaskQueue taskQueue, taskScheduler, callbacks, scheduler, cardSlots;
	public SoundPlayer sound, audio;
	public LayoutMetrics sizes, screenSizes, layout;
	public ActivityBoardLayout boardLayout, boardPosition, layoutState;
	public CardImageCache cardImages, cardImageCache, drawableFactory;
	public MenuFragment menu;
	public HelpscreenFragment help;
	public FinishscreenFragment gameFlow, ads;
	public PrivacyPolicyFragment policy;
	public ConsentHelper consent;
	public DrawerLayout drawerListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		activity = context = hostActivity = rootView = this;
		fragmentManager = getFragmentManager();
		controller = cardLayout = cardRenderer = margins = new GameController();
		clickListener = cardBackListener = playerController = new MatchScheduler();
		computerController = new TurnScheduler();
		state = gameFragment = session = deck = gameControl = settings = new GameFragment();
		aiPlayer = new AiPlayer();
		gameView = hud = boardView = scores = board = new GameView();
		cardAnimator = new CardAnimator2();
		animator = cardEffects = new DealAnimator();
		taskQueue = taskScheduler = callbacks = scheduler = cardSlots = new TaskQueue();
		sound = audio = new SoundPlayer(getApplicationContext());
		sizes = screenSizes = layout = new LayoutMetrics();
		boardLayout = boardPosition = layoutState = new ActivityBoardLayout();
		cardImages = cardImageCache = drawableFactory = new CardImageCache();
		menu = (MenuFragment) fragmentManager.findFragmentById(R.id.menu);
		help = (HelpscreenFragment) fragmentManager.findFragmentById(R.id.helpscreen);
		gameFlow = ads = (FinishscreenFragment) fragmentManager.findFragmentById(R.id.finishscreen);
		policy = (PrivacyPolicyFragment) fragmentManager.findFragmentById(R.id.privpolicy);
		consent = new ConsentHelper();
		drawerListener = (DrawerLayout) findViewById(R.id.drawer_layout);

		controller.setActivity(this);
		playerController.setGame(this);
		computerController.setGame(this);
		gameFragment.setActivity(this);
		aiPlayer.setActivity(this);
		gameView.setGame(this);
		cardAnimator.setGame(this);
		animator.setGame(this);
		taskQueue.setGame(this);
		sound.setGame(this);
		sizes.setGame(this);
		boardLayout.setActivity(this);
		cardImages.setGameActivity(this);
		menu.setGame(this);
		help.setGame(this);
		gameFlow.setGame(this);
		policy.setGame(this);

		// The layout holds the menu, help, finish and policy fragments; the game state has no view.
		fragmentManager.beginTransaction().add(gameFragment, "game").commit();
		fragmentManager.executePendingTransactions();

		View.OnClickListener openMenu = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerListener.openDrawer(GravityCompat.START);
			}
		};
		findViewById(R.id.menu_button_drawable).setOnClickListener(openMenu);
		findViewById(R.id.menu_open_button).setOnClickListener(openMenu);

		PrefsStore.setActivity(this);
		PrefsStore.loadFromPrefs();
		cardImages.init();
		controller.loadSettings();
		gameView.setLevel((Integer) PrefsStore.get(PrefKey.CARD_BACK_DESIGN));
		sound.init();
		sound.refreshMute();
		menu.registerWithGame();
		menu.applyLayoutSizes();
		consent.initialize(this);
		consent.requestConsentUpdate();
		if ((Boolean) PrefsStore.get(PrefKey.SHOW_HELP_ON_START))
			controller.showHelp();
		if (!(Boolean) PrefsStore.get(PrefKey.ACCEPTED_PRIVACY_POLICY))
			policy.showPolicy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		taskQueue.resume();
	}

	@Override
	protected void onPause() {
		PrefsStore.savePrefs();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		taskQueue.cancelAll();
		super.onDestroy();
	}
}
