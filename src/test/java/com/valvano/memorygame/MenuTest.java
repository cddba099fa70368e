/*
 * Drives the game screen through its drawer menu and overlays and checks what each control
 * changes: the new-game rows, the cycling settings and which of them survive a restart, the help
 * and policy overlays, decline and quit, the timer pause while the drawer is open, the idle shake
 * of face-down cards, and the consent form. Each test starts the activity through the shared
 * GameTestSupport helpers. It then acts with taps or direct calls on the activity's fields,
 * advances time with run or runUntil, and reads back view text, visibility and PrefsStore values.
 */
package com.valvano.memorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer menu, help, policy and the rest of the screen, used from the screen. */
public class MenuTest extends GameTestSupport {

	@Test
	public void newGameRowsStartADealInTheirModeButNotDuringOne() {
		startPlaying();
		openMenu();
		tap(R.id.menu_newgame);
		assertTrue(shown(R.id.menu_newgame_sub));
		tap(R.id.menu_startgame_single);
		assertTrue(game.controller.isDealing());
		assertTrue(game.state.isSinglePlayer());
		// Tapping a mode row while a deal is still running is ignored, so the game stays
		// single-player, as the next assertion checks.
		tap(R.id.menu_startgame_two);
		assertTrue(game.state.isSinglePlayer());
		// Waits up to 10 s of run time for the deal to end, so that the two-player row is then
		// free to start a new one.
		runUntil(() -> !game.controller.isDealing(), 10000);
		tap(R.id.menu_startgame_two);
		assertTrue(game.controller.isDealing());
		assertFalse(game.state.isSinglePlayer());
	}

	@Test
	public void settingsCycleRedrawAndSurviveARestart() {
		start();
		// Difficulty cycles Normal, Hard, Easy and back to Normal, so three taps return to the
		// start.
		assertEquals("Difficulty: Normal", text(R.id.menu_difficulty));
		tap(R.id.menu_difficulty);
		assertEquals("Difficulty: Hard", text(R.id.menu_difficulty));
		tap(R.id.menu_difficulty);
		assertEquals("Difficulty: Easy", text(R.id.menu_difficulty));
		tap(R.id.menu_difficulty);
		assertEquals("Difficulty: Normal", text(R.id.menu_difficulty));

		assertEquals("Speed: Fast", text(R.id.menu_gamespeed));
		// Slow must give a longer deal-animation delay than Fast. Speed steps Fast, Slow, Normal,
		// Fast, and the fourth tap below leaves it on Slow, the value the restart check expects.
		int fastDelay = game.dealAnimator.getDelay();
		tap(R.id.menu_gamespeed);
		assertEquals("Speed: Slow", text(R.id.menu_gamespeed));
		assertTrue(game.dealAnimator.getDelay() > fastDelay);
		tap(R.id.menu_gamespeed);
		assertEquals("Speed: Normal", text(R.id.menu_gamespeed));
		tap(R.id.menu_gamespeed);
		assertEquals("Speed: Fast", text(R.id.menu_gamespeed));
		tap(R.id.menu_gamespeed);

		assertEquals("Cards: Red", text(R.id.menu_cardtype));
		// Four taps step Red through Demask, Green and Black to Blue, the value expected again
		// after the restart.
		for (String name : new String[] { "Demask", "Green", "Black", "Blue" }) {
			tap(R.id.menu_cardtype);
			assertEquals("Cards: " + name, text(R.id.menu_cardtype));
		}
		// With Blue chosen, card 0 is expected to carry back design 1, both here and after the
		// restart.
		assertEquals(1, game.state.getCard(0).getBackDesign());

		assertEquals("Board Color: Teal", text(R.id.menu_bgcolor));
		Drawable board = game.findViewById(R.id.game_layout).getBackground();
		// Teal steps through Blue, Red and Purple to Green. The board background must then be a
		// different Drawable object, not the same one recoloured.
		for (String name : new String[] { "Blue", "Red", "Purple", "Green" }) {
			tap(R.id.menu_bgcolor);
			assertEquals("Board Color: " + name, text(R.id.menu_bgcolor));
		}
		assertNotSame(board, game.findViewById(R.id.game_layout).getBackground());

		assertEquals("Card Size: Full", text(R.id.menu_cardsize));
		tap(R.id.menu_cardsize);
		assertEquals("Card Size: Mini", text(R.id.menu_cardsize));

		// Every value left above must come back after a restart: Slow, Blue, Green and Mini, with
		// the card backs still on design 1.
		restart();
		assertEquals("Speed: Slow", text(R.id.menu_gamespeed));
		assertEquals("Cards: Blue", text(R.id.menu_cardtype));
		assertEquals("Board Color: Green", text(R.id.menu_bgcolor));
		assertEquals("Card Size: Mini", text(R.id.menu_cardsize));
		assertEquals(1, game.state.getCard(0).getBackDesign());
	}

	@Test
	public void theDeckTypeChangesTheNextGamesFaces() {
		startPlaying();
		tap(R.id.menu_game_deck_type);
		// One tap switches to picture cards, but the current deal keeps its suited cards (suit
		// above 0) until the next startDeal.
		assertEquals("Deck: Picture cards", text(R.id.menu_game_deck_type));
		assertTrue(game.state.getCard(0).getSuit() > 0);
		game.controller.startDeal(0);
		runUntil(() -> !game.controller.isDealing(), 10000);
		// In the picture deck the suit is 0 and the label is just the rank as a number, so rank 7
		// gives the label "7".
		assertEquals(0, game.state.getCard(0).getSuit());
		assertEquals(String.valueOf(game.state.getCard(0).getRank()), game.state.getCard(0).getLabel());
		tapCard(1);
		assertTrue(faceUp(1));
	}

	@Test
	public void theCardSizeRedrawsTheFaceUpCard() {
		startPlaying();
		tapCard(1);
		// Gives the turned card 400 ms, so its face is showing before the size changes.
		run(400);
		View face = LaunchApp.cardView(game, 1);
		Drawable before = face.getBackground();
		tap(R.id.menu_cardsize);
		// A new Drawable object on the same view shows that the face was redrawn for the new size.
		assertNotSame(before, face.getBackground());
	}

	@Test
	public void helpClosesByOkOrOutsideAndItsBoxDecidesTheStart() {
		start();
		// Accepting the policy on the first start brings up help. A tap inside its box keeps help
		// open; a tap on the outer area closes it.
		tap(R.id.privpol_accept_button);
		assertTrue(shown(R.id.helpscreen_outer));
		tap(R.id.helpscreen_box);
		assertTrue(shown(R.id.helpscreen_outer));
		tap(R.id.helpscreen_outer);
		assertFalse(shown(R.id.helpscreen_outer));

		openMenu();
		tap(R.id.menu_help);
		assertTrue(shown(R.id.helpscreen_outer));
		// Unticking the box stores SHOW_HELP_ON_START as false at once, so the restart below comes
		// up without help.
		tap(R.id.help_checkbox_show);
		assertEquals(false, PrefsStore.get(PrefKey.SHOW_HELP_ON_START));
		tap(R.id.help_okay_button);
		assertFalse(shown(R.id.helpscreen_outer));
		// Dismissing help must also close the drawer, and up to 2 s is allowed for the drawer to
		// close.
		assertTrue(runUntil(() -> !menuOpen(), 2000));

		restart();
		assertFalse(shown(R.id.helpscreen_outer));
	}

	@Test
	public void thePolicyKeepsTheTimerPausedAndAcceptIsSaved() {
		start();
		assertTrue(shown(R.id.privpol_outer));
		// Tapping the second policy line turns analytics off. Its text then mentions "off", the
		// opt-out is stored, and the analytics collection flag is written as false.
		tap(R.id.privacy_text2);
		assertTrue(text(R.id.privacy_text2).contains("off"));
		assertEquals(true, PrefsStore.get(PrefKey.ANALYTICS_OPTED_OUT));
		assertFalse(game.getSharedPreferences("analytics_stand_in", 0).getBoolean("collection_enabled", true));
		tap(R.id.privpol_accept_button);
		tap(R.id.help_okay_button);

		tapCard(1);
		run(1000);
		openMenu();
		tap(R.id.menu_policy);
		assertTrue(runUntil(() -> !menuOpen(), 2000));
		assertTrue(shown(R.id.privpol_outer));
		// While the policy is up the timer text must not change over 3 s, and after accept it must
		// move again within 3 s.
		String paused = text(R.id.game_timer_text);
		run(3000);
		assertEquals(paused, text(R.id.game_timer_text));
		tap(R.id.privpol_accept_button);
		assertFalse(shown(R.id.privpol_outer));
		run(3000);
		assertFalse(paused.equals(text(R.id.game_timer_text)));

		// Acceptance is stored, so a fresh start skips the policy.
		restart();
		assertFalse(shown(R.id.privpol_outer));
	}

	@Test
	public void declineAndQuitSendTheAppToTheBackground() {
		start();
		tap(R.id.privpol_decline_button);
		// Decline moves the task to the back without accepting, so the policy shows again after
		// the restart.
		assertTrue(shadowOf(game).isTaskMovedToBack());
		launched.pause();
		restart();
		assertTrue(shown(R.id.privpol_outer));

		// Quit is tapped without opening the drawer first and also moves the task to the back.
		tap(R.id.menu_quit);
		assertTrue(shadowOf(game).isTaskMovedToBack());
	}

	@Test
	public void openingTheDrawerPausesTheTimerAndClosingResumesIt() {
		startPlaying();
		// The first card tap starts the clock, and 2 s of run time let it run before the drawer
		// opens.
		tapCard(1);
		run(2000);
		openMenu();
		String paused = text(R.id.game_timer_text);
		run(3000);
		assertEquals(paused, text(R.id.game_timer_text));
		game.drawerLayout.closeDrawers();
		runUntil(() -> !menuOpen(), 2000);
		run(3000);
		assertFalse(paused.equals(text(R.id.game_timer_text)));
		openMenu();
		game.drawerLayout.closeDrawers();
		runUntil(() -> !menuOpen(), 2000);
		// A second open and close must resume the clock exactly: 3 s of run time add exactly 3 to
		// the seconds, so 7 becomes 10.
		int seconds = timerSeconds();
		run(3000);
		assertEquals(seconds + 3, timerSeconds());
	}

	@Test
	public void aFaceDownCardShakesNowAndThenUntilTheGameEnds() {
		startPlaying();
		// Some face-down card must tilt within 8 s while play is idle. After endGame, no card may
		// tilt for 8 s.
		assertTrue(runUntil(this::anyFrameTurned, 8000));
		game.gameView.endGame();
		run(1000);
		assertFalse(runUntil(this::anyFrameTurned, 8000));
	}

	/**
	 * A German locale puts the device in the consent region, so the first start opens a form
	 * offering both ad choices.
	 */
	@Test
	@Config(qualifiers = "de-rDE")
	public void whereConsentIsNeededTheFormAsksAndTheMenuReopensIt() {
		start();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(form.isShowing());
		assertEquals(2, shadowOf(form).getItems().length);
		// Item 1 is the non-personalized choice, stored as SHOW_PERSONALIZED_ADS false. Item 0
		// below sets it back to true.
		shadowOf(form).clickOnItem(1);
		assertEquals(false, PrefsStore.get(PrefKey.SHOW_PERSONALIZED_ADS));
		tap(R.id.privpol_accept_button);
		tap(R.id.help_okay_button);
		openMenu();
		assertTrue(shown(R.id.menu_modifyconsent));
		tap(R.id.menu_modifyconsent);
		form = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(form).clickOnItem(0);
		assertEquals(true, PrefsStore.get(PrefKey.SHOW_PERSONALIZED_ADS));
		// Clearing the recorded dialogs means the check after the restart sees only a form opened
		// by that start. None should open once a choice is stored.
		ShadowAlertDialog.reset();
		restart();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(true, PrefsStore.get(PrefKey.SHOW_PERSONALIZED_ADS));
	}

	@Test
	public void whereNoConsentIsNeededThereIsNoFormAndNoConsentRow() {
		// Under the default locale, which is outside the consent region, no form opens,
		// personalized ads stay on and the menu hides the consent row.
		startPlaying();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(true, PrefsStore.get(PrefKey.SHOW_PERSONALIZED_ADS));
		openMenu();
		assertFalse(shown(R.id.menu_modifyconsent));
	}

	/**
	 * Compares each cardbox child's rotation with the controller's value at the same index. Any
	 * difference counts as a card turned, which the shake test relies on.
	 */
	boolean anyFrameTurned() {
		ViewGroup box = game.findViewById(R.id.cardbox);
		for (int i = 0; i < box.getChildCount(); i++) {
			View frame = box.getChildAt(i);
			if (frame.getRotation() != game.controller.getCardValue(i))
				return true;
		}
		return false;
	}
}
