/*
 * Renders one snapshot of the running app: it starts GameActivity, lets the deal finish, replays
 * the optional taps, draws the decor view into a bitmap, then counts face-down and face-up cards
 * and prints the timer, turn, overlays and score. Its static helpers startApp, cardView and run
 * are shared with GameTestSupport, so both move time and find cards in the same way.
 */
package com.valvano.memorygame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does, under Robolectric as its host: GameActivity through its
 * lifecycle, the main looper run until the deal is over, then a PNG of the window in
 * target/screen.png and a few lines of what the screen holds. -Dtap=a,b,... taps views one after
 * another first, each named by its id (privpol_accept_button, help_okay_button, menu_open_button,
 * menu_help ...) or as card7 for the card in the seventh slot, with 300 ms after each tap.
 * Not a test: run it with mvn -q test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		GameActivity game = startApp();
		// At least five 100 ms steps run even if no deal has begun, and at most 100, so a deal
		// that never ends stops the wait after 10 s.
		for (int i = 0; i < 100 && (game.controller.isDealing() || i < 5); i++)
			run(game, 100);
		// With the property unset the split yields one empty name, which is skipped.
		for (String name : System.getProperty("tap", "").split(",")) {
			if (name.isEmpty())
				continue;
			// A name like card7 picks slot 7; any other name is looked up as an id, and an unknown
			// one gives id 0, so the line reports nothing to tap when no view is found or
			// performClick runs no listener.
			View target = name.matches("card\\d+") ? cardView(game, Integer.parseInt(name.substring(4)))
					: game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
			System.out.println("tap " + name + (target != null && target.performClick() ? "" : ": nothing to tap"));
			run(game, 300);
		}
		View decor = game.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a width or height of 0 makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality value of 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int down = 0, up = 0;
		ViewGroup box = game.findViewById(R.id.cardbox);
		// A back counts as face down even if hidden, while a face counts as face up only when
		// shown.
		for (int i = 0; i < box.getChildCount(); i++) {
			View card = cardView(game, i + 1);
			if (card != null && card.getId() == R.id.card_front_outer)
				down++;
			else if (card != null && card.isShown())
				up++;
		}
		System.out.println("screen: " + png.getAbsolutePath());
		System.out.println("slots on the board: " + box.getChildCount() + ", cards face down: " + down + ", face up: " + up);
		System.out.println("timer: " + ((TextView) game.findViewById(R.id.game_timer_text)).getText());
		System.out.println("turn: " + (game.findViewById(R.id.player_indicator_0).isShown() ? "yours"
				: game.findViewById(R.id.player_indicator_2).isShown() ? "the device's" : "none shown"));
		for (int id : new int[] { R.id.privpol_outer, R.id.helpscreen_outer, R.id.finishscreen_outer })
			if (game.findViewById(id).isShown())
				System.out.println("overlay shown: " + game.getResources().getResourceEntryName(id));
		System.out.println("score: you " + game.state.getPlayerMatches() + ", device " + game.state.getComputerMatches());
	}

	/**
	 * Starts GameActivity through its lifecycle. Frames come only as run moves the clock, so
	 * animations take their time as on a device.
	 */
	static GameActivity startApp() {
		ShadowChoreographer.setPaused(true);
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/**
	 * The clickable card view in slot n (1-based), its back or its face: the newest one, as the
	 * one it replaces may still be turning away.
	 */
	static View cardView(GameActivity game, int n) {
		// Slots are found by their tag, frame followed by n, under the card box rather than by id.
		ViewGroup frame = ((ViewGroup) game.findViewById(R.id.cardbox)).findViewWithTag("frame" + n);
		if (frame == null || frame.getChildCount() == 0)
			return null;
		// The last child is the one added most recently.
		View newest = frame.getChildAt(frame.getChildCount() - 1);
		View back = newest.findViewById(R.id.card_front_outer);
		return back != null ? back : newest.findViewById(R.id.card_outer_relative);
	}

	/**
	 * Runs the main looper forward in steps of a frame. Robolectric draws no frames, so each step
	 * also gives the drawer the frame in which it slides (computeScroll).
	 */
	static void run(GameActivity game, long ms) {
		for (long t = 0; t < ms; t += 16) {
			// The last step is shortened so that exactly ms pass: 40 ms runs as 16, 16 and 8.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
			if (game != null)
				game.drawerLayout.computeScroll();
		}
	}
}
