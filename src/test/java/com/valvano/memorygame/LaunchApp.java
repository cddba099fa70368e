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
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		for (int i = 0; i < 100 && (game.controller.isDealing() || i < 2); i++)
			run(100);
		for (String name : System.getProperty("tap", "").split(",")) {
			if (name.isEmpty())
				continue;
			View target = name.matches("card\\d+") ? cardView(game, Integer.parseInt(name.substring(4)))
					: game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
			System.out.println("tap " + name + (target != null && target.performClick() ? "" : ": nothing to tap"));
			run(300);
		}
		View decor = game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int down = 0, up = 0;
		ViewGroup box = game.findViewById(R.id.cardbox);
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

	/** The clickable card view in slot n (1-based), its back or its face. */
	static View cardView(GameActivity game, int n) {
		View frame = ((ViewGroup) game.findViewById(R.id.cardbox)).findViewWithTag("frame" + n);
		if (frame == null)
			return null;
		View back = frame.findViewById(R.id.card_front_outer);
		return back != null ? back : frame.findViewById(R.id.card_outer_relative);
	}

	static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
