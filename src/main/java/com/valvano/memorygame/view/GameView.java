/*
 * Drives the game screen's views for a GameActivity given through setGame, which must come first
 * because nearly every method reads that activity's views, state, controller and animators. A
 * one-second game clock runs as a chain of Handler posts gated by timerStarted and timerStopped. A
 * separate auto-flip chain shakes a random ready card every 4 to 7 seconds while autoFlip is set.
 * The class sizes the top bar, card box and turn indicators, adds card frames to the card box and
 * places card or card-back fragments into them. After a pair, updateCards moves the cards, and
 * once the state reports game over, a delayed task calls endGame, which hides the indicators,
 * pauses the clock, stops auto-flip and shows the finish screen.
 */
package com.valvano.memorygame.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.display.ScreenMetrics;
import com.valvano.memorygame.game.Card;

import java.util.Random;

/**
 * ゲーム画面のビューを操作するクラス
 *
 */
public class GameView {
	/**
	 * The activity that every view operation goes through; it stays null until setGame is called.
	 */
	GameActivity game;
	/**
	 * Shared source for the random tilt angles and the auto-flip delays.
	 */
	Random random = new Random();
	// 入力受付フラグ
	boolean inputEnabled = true;
	/**
	 * Starts true, so setAutoFlipEnabled(true) schedules nothing until the flag has first been set
	 * false; the shake task reschedules itself only while this stays true.
	 */
	boolean autoFlip = true;
	// ゲームレベル
	int level = 1;
	/**
	 * Set by ensureTimerRunning and cleared by resetTimer; a tick posts the next one only while
	 * this is true, and restartTimerIfRunning does nothing while it is false.
	 */
	boolean timerStarted = false;
	/**
	 * Set by pauseTimer and cleared by resumeTimer and resetTimer; a pending tick that sees it
	 * true neither advances the clock nor reposts, which ends the chain.
	 */
	boolean timerStopped = false;
	// The pending tick of the timer chain and the pending shake, removed when a new chain starts
	Handler timerHandler = new Handler();
	/**
	 * The task from the latest chain start, kept so the next startTimer can remove it before
	 * posting.
	 */
	Runnable timerTask;
	/**
	 * Carries only the auto-flip posts, so removeCallbacksAndMessages(null) on it clears pending
	 * shakes without touching the timer.
	 */
	Handler autoFlipHandler = new Handler();
	/**
	 * Elapsed clock, advanced by tickTimer and zeroed by resetTimer; sec stays in 0..59.
	 */
	int min;
	int sec;




	/**
	 * ゲームをセットする
	 */
	public void setGame(GameActivity game) {
		// Every other method reads the activity through this field, so this call must come before
		// them.
		this.game = game;
	}




	/**
	 * プレイヤーインジケータを更新する
	 */
	public void refreshPlayerIndicator () {
		this.updatePlayerIndicator();
	}



	/**
	 * タイマーをスタートする
	 */
	public void startTimer(){
		// 一定時間ごとにタイマーを再描画
		final Handler handler = timerHandler;
		// Each tick posts one new task, so the timer is a chain of one-shot posts. Starting a chain
		// removes the pending tick of the one before, so only one chain runs. The chain goes on
		// only while timerStopped is false and timerStarted is true when the pending task runs.
		handler.removeCallbacks(timerTask);
		// The flags are read when the task runs, not when it is posted, so a pause made after the
		// post still stops the chain at the next tick.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (!GameView.this.timerStopped) {
					// タイマーを進める
					tickTimer();
					if (GameView.this.timerStarted) {
						// タイマーを再起動
						startTimer();
					}
				}
			}
		};
		handler.postDelayed(task, 1000);
		// A later startTimer, for example from resumeTimer, removes this pending tick rather than
		// running a second chain beside it.
		timerTask = task;
		// The handler and task are also registered with the activity's task queue.
		game.taskQueue.schedule(handler, task);
	}




	/**
	 * プレイヤーインジケータを更新する
	 */
	public void updatePlayerIndicator() {
		RelativeLayout deviceTurnIndicator = game.findViewById(R.id.player_indicator_2);
		RelativeLayout yourTurnIndicator = game.findViewById(R.id.player_indicator_0);
		// After this, exactly one indicator is visible: player_indicator_0 on the player's turn,
		// player_indicator_2 otherwise.
		if (game.state.isPlayerTurn()) {
			// 自分の手番の場合
			yourTurnIndicator.setVisibility(View.VISIBLE);
			deviceTurnIndicator.setVisibility(View.GONE);
		}
		else {
			// 相手の手番の場合
			yourTurnIndicator.setVisibility(View.GONE);
			deviceTurnIndicator.setVisibility(View.VISIBLE);
		}
	}




	/**
	 * タイマーをリジューム
	 */
	public void resumeTimer () {
		// The stop flag is cleared before the restart, because a tick that still saw timerStopped
		// true would end the new chain at once; if the timer never started, only the flag changes.
		this.timerStopped = false;
		this.restartTimerIfRunning();
	}




	/**
	 * デバッグテキストをセット
	 */
	public void setDpiText(int dpi) {
		TextView dpiText = game.findViewById(R.id.dpi_text);
		// The text reads "DPI: " plus the number, for example "DPI: 480".
		dpiText.setText("DPI: " + dpi);
	}




	/**
	 * カードの再配置
	 */
	public void recalculateCardLayout() {
		// Nothing happens unless the card animator reports its animation level visible; otherwise
		// the two selected cards are placed again at the controller's current card size.
		if (game.cardAnimator.isAnimationLevelVisible()) {
			// 各カードの ID を取得
			int cardId1 = game.state.getSelectedCard(1).getCardId();
			int cardId2 = game.state.getSelectedCard(2).getCardId();
			// カードの幅と高さを取得
			int newCardWidth = game.controller.getCardWidth();
			int newCardHeight = game.controller.getCardHeight();
			// The controller value for each card id is passed to the animator as that card's
			// rotation.
			int rotation1 = game.controller.getCardValue(cardId1);
			int rotation2 = game.controller.getCardValue(cardId2);
			boolean playerTurn = game.state.isPlayerTurn();
			CardFragment cardview1 = game.state.getSelectedView(1);
			CardFragment cardview2 = game.state.getSelectedView(2);
			int baseY = game.controller.getSpacingY();
			int baseX = game.controller.getSpacingX();
			int[] to1Location = new int[2];
			int[] to2Location = new int[2];
			// A missing view leaves its location at 0,0, so its target becomes just the spacing
			// offset.
			if (cardview1 != null) {
				// カードのX,Y座標を取得
				View to1ViewContainer = cardview1.getRootView();
				to1ViewContainer.getLocationInWindow(to1Location);
			}
			if (cardview2 != null) {
				View to2ViewContainer = cardview2.getRootView();
				to2ViewContainer.getLocationInWindow(to2Location);
			}
			// カードのX,Y座標を計算
			int newX1 = to1Location[0] + baseX;
			int newY1 = to1Location[1] + baseY;
			int newX2 = to2Location[0] + baseX;
			int newY2 = to2Location[1] + baseY;
			// アニメーションIDを取得
			int animationId = game.cardAnimator.claimSlot();
			// カードを並べなおす
			game.cardAnimator.animateTwoCards(cardId1, cardId2, newCardWidth, newCardHeight, animationId);
			// カードのアニメーションを実行
			game.cardAnimator.animateCardsOnCircle(playerTurn, newX1, newY1, newX2, newY2, newCardWidth, newCardHeight, rotation1, rotation2, animationId, 9);
		}
	}




	/**
	 * カードボックス・トップバー・プレイヤーインジケータのサイズを設定
	 */
	public void applyLayoutSizes () {
		LinearLayout gameLayout = game.findViewById(R.id.game_layout);
		// カードボックス、TOPBARを取得
		LinearLayout.LayoutParams cardboxParams = (LinearLayout.LayoutParams)game.findViewById(R.id.cardbox).getLayoutParams();
		LinearLayout.LayoutParams topbarParams  = (LinearLayout.LayoutParams)game.findViewById(R.id.topbar).getLayoutParams();
		// The horizontal inset becomes the card box's left and right margins, and the sizing
		// margin serves as both the card box's bottom margin and the top bar height.
		int marginHorizontal = game.sizes.xInset();
		int topbarHeight = game.sizes.margin();
		cardboxParams.setMargins(marginHorizontal, 0, marginHorizontal, topbarHeight);
		// トップバー高さを変える
		topbarParams.height = topbarHeight;
		// ドロワー開閉時の移動値を更新
		game.controller.setOffset(marginHorizontal, topbarHeight);
		// プレイヤーインジケータの高さを設定
		RelativeLayout deviceTurnIndicator = game.findViewById(R.id.player_indicator_2);
		RelativeLayout yourTurnIndicator = game.findViewById(R.id.player_indicator_0);
		RelativeLayout.LayoutParams deviceTurnParams = (RelativeLayout.LayoutParams)deviceTurnIndicator.getLayoutParams();
		RelativeLayout.LayoutParams yourTurnParams = (RelativeLayout.LayoutParams)yourTurnIndicator.getLayoutParams();
		// Both turn indicators get the same height from the padding size.
		int indicatorHeight = game.sizes.padding();
		yourTurnParams.height = indicatorHeight;
		deviceTurnParams.height = indicatorHeight;
	}




	/**
	 * ゲームを終了する
	 *
	 */
	public void endGame() {
		// プレイヤーインジケータを非表示
		this.hidePlayerIndicators();
		// タイマーを停止
		this.pauseTimer();
		// 自動フリップも終了
		this.setAutoFlipEnabled(false);
		// ゲーム終了を通知
		game.finishscreen.showFinishScreen();
	}




	/**
	 * プレイヤーインジケータを非表示
	 *
	 */
	public void hidePlayerIndicators() {
		// プレイヤーインジケータを非表示
		RelativeLayout deviceTurnIndicator = game.findViewById(R.id.player_indicator_2);
		RelativeLayout yourTurnIndicator = game.findViewById(R.id.player_indicator_0);
		// GONE rather than INVISIBLE, so neither indicator keeps its space in the layout.
		yourTurnIndicator.setVisibility(View.GONE);
		deviceTurnIndicator.setVisibility(View.GONE);
	}




	/**
	 * 時刻を1つ進めて表示を更新する
	 */
	public void tickTimer(){
		// 時刻をカウント
		this.sec = this.sec + 1;
		// At 60 the seconds wrap to 0 and carry one minute, so one tick from 0:59 shows 1:00.
		if (this.sec >= 60) {
			this.sec = 0;
			this.min = this.min + 1;
		}
		String strSec = "" + this.sec;
		// Seconds are padded to two digits, for example 7 becomes "07".
		if (this.sec <= 9) {
			// 10未満の場合は0をつける
			strSec = "0" + this.sec;
		}
		String strMin = "" + this.min;
		// Minutes are not padded: zero shows as "0", giving "0:07", and larger values appear as
		// they are, such as "12:05".
		if (this.min <= 0) {
			strMin = "0";
		}
		// テキストを更新
		TextView tv = game.findViewById(R.id.game_timer_text);
		tv.setText(strMin + ":" + strSec);
	}




	/**
	 * タイマーを一時停止
	 */
	public void pauseTimer() {
		// タイマーを停止
		this.timerStopped = true;
	}




	/**
	 * タイマーが起動済みなら再起動する
	 */
	public void restartTimerIfRunning() {
		// タイマーの作動フラグ(ゲーム開始時にタイマーが起動するとtrue)
		if (this.timerStarted) {
			// startTimer removes the pending tick first, so calling this while the chain runs does
			// not add a second chain; the next tick then comes one second after this call.
			this.startTimer();
		}
	}




	/**
	 * ゲームをリセット
	 *
	 */
	public void clearGame() {
		// Only the game state is restarted; the clock is reset separately through resetTimer.
		game.state.restart();
	}




	/**
	 * ドロワーを閉じる
	 *
	 */
	public void closeDrawer(){
		// ドロワーを閉じる
		DrawerLayout drawerLayout = game.findViewById(R.id.drawer_layout);
		drawerLayout.closeDrawers();
	}




	/**
	 * スクリーンの幅・高さの変更通知
	 */
	public void onGameSizeChanged(int width, int height) {
	}




	/**
	 * カードの大きさが変わったときに通知される
	 * @param currentCardSize
	 * @param maxCardSize
	 */
	public void onCardSizeChanged (int currentCardSize, int maxCardSize) {
	}




	/**
	 *  ゲームの幅を取得
	 */
	public int getGameWidth() {
		LinearLayout layout = game.findViewById(R.id.game_layout);
		// The laid-out width, which is 0 until the layout has been measured.
		return layout.getWidth();
	}





	/**
	 * ゲームの高さを取得
	 */
	public int getGameHeight() {
		LinearLayout layout = game.findViewById(R.id.game_layout);
		// The laid-out height, likewise 0 before measurement.
		return layout.getHeight();
	}




	/**
	 * カードの幅・高さを返す
	 * @return カードの幅・高さ
	 */
	public int getCardSize() {
		int height = getAvailableHeight();
		int width  = getAvailableWidth();
		// A card side is the smaller of the two available sizes, so a 1000 by 1600 area gives
		// 1000.
		return width <= height ? width : height;
	}




	/**
	 * カードボックスが利用可能な幅を返す
	 * @return マージンを引いた幅を返す
	 */
	public int getAvailableWidth() {
		// The game width less the horizontal inset on both sides, for example 1080 - 2 * 40 =
		// 1000.
		int margin = game.sizes.xInset();
		game.sizes.toDp(margin);
		return this.getGameWidth() - margin * 2;
	}




	/**
	 * 利用可能な高さを返す
	 * @return マージンを引いた高さ
	 */
	public int getAvailableHeight() {
		// The game height less the sizing margin at top and bottom, for example 1920 - 2 * 120 =
		// 1680.
		int margin = game.sizes.margin();
		game.sizes.toDp(margin);
		return this.getGameHeight() - margin * 2;
	}




	/**
	 * フレームを表示
	 */
	public void showFrame(int id) {
		game.findViewById(id).setVisibility(View.VISIBLE);
	}




	/**
	 * フレームを非表示
	 */
	public void hideFrame(int id) {
		// INVISIBLE keeps the frame's space in the layout, so neighbouring frames do not move.
		game.findViewById(id).setVisibility(View.INVISIBLE);
	}




	/**
	 * 背景をセット
	 */
	public void drawBackground(int variant) {
		// A background sized to the full screen for the given variant is taken from the image
		// cache and set on the game layout.
		Drawable drawable = game.cardImageCache.getCardImage(CardImageType.BACKGROUND, false, null, ScreenMetrics.getWidth(),
				ScreenMetrics.getHeight(), variant);
		game.findViewById(R.id.game_layout).setBackground(drawable);
	}




	/**
	 * 模様付きの背景をセット
	 */
	public void drawSpotsBackground(int variant) {
		// The same as drawBackground, but with the generated spotted background type.
		Drawable drawable = game.cardImageCache.getCardImage(CardImageType.BACKGROUND_WITH_SPOTS_GENERATED, false, null, ScreenMetrics.getWidth(),
				ScreenMetrics.getHeight(), variant);
		game.findViewById(R.id.game_layout).setBackground(drawable);
	}

	public void setSpotsBackground(int variant) {
		// Forwards to drawSpotsBackground.
		drawSpotsBackground(variant);
	}

	public void setBackground(int variant) {
		// Forwards to drawBackground.
		drawBackground(variant);
	}




	/**
	 * ゲームレベルを返す
	 */
	public int getLevel() {
		return level;
	}




	/**
	 * ゲームレベルをセット
	 */
	public void setLevel(int level) {
		// The local level is kept in step with the game state.
		this.level = level;
		// The state refreshes its cards on every call, even when the level is unchanged.
		game.state.refreshCards(level);
	}




	/**
	 * Within this class, only this getter and the setter below read or change the flag.
	 */
	public boolean isInputEnabled() {
		return inputEnabled;
	}

	public void setInputEnabled(boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}




	/**
	 * -4〜3のランダムな角度を返す
	 */
	public int getRandomAngle() {
		// nextInt(8) gives 0..7, so subtracting 4 gives -4..3; the float is cast back to int
		// without loss.
		return (int)(random.nextInt(8) - 4.0F);
	}




	/**
	 * With getSeconds, this gives the elapsed clock; the seconds stay in 0..59.
	 */
	public int getMinutes() {
		return min;
	}

	public int getSeconds() {
		return sec;
	}




	/**
	 * カードボックスを非表示
	 */
	public void hideCardBox() {
		game.findViewById(R.id.cardbox).setVisibility(View.INVISIBLE);
	}




	/**
	 * カードボックスを表示
	 */
	public void showCardBox() {
		game.findViewById(R.id.cardbox).setVisibility(View.VISIBLE);
	}




	public void updateGameFlow() {
		// Only asks the finish screen to refresh its layout.
		game.finishscreen.refreshLayout();
	}




	/**
	 * 自動フリップの有効・無効を切り替える
	 */
	public void setAutoFlipEnabled(boolean enabled) {
		// A new chain is scheduled only on a false-to-true change, and it removes the pending
		// shake of the chain before, so no two shake loops run. Disabling takes effect when the
		// pending task next runs and sees autoFlip false.
		if (enabled && !autoFlip) {
			autoFlip = true;
			autoFlipHandler.removeCallbacksAndMessages(null);
			// The first shake of the new chain comes one second after enabling.
			scheduleAutoFlip(1000);
		}
		// In every other case, including true to true, only the flag changes.
		autoFlip = enabled;
	}




	/**
	 * 指定時間後にカードを揺らし、自動フリップ中は4〜7秒ごとに繰り返す
	 */
	public void scheduleAutoFlip(int delay) {
		// Each run posts at most one successor, so each direct call starts its own
		// self-rescheduling chain on autoFlipHandler.
		autoFlipHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When autoFlip is false, the task returns without reposting, which ends the
				// chain.
				if (GameView.this.autoFlip) {
					Card card = GameView.this.game.state.pickRandomReadyCard();
					// A null card skips the shake but still schedules the next run.
					if (card != null) {
						int frameId = card.getFrame();
						// The frame is looked up first, so a card whose frame is no longer in the
						// view tree is not shaken.
						if (GameView.this.game.findViewById(frameId) != null) {
							GameView.this.shakeCard(frameId);
						}
					}
					// nextInt(3000) gives 0..2999, so the next shake comes 4000 to 6999 ms later.
					int nextDelay = GameView.this.random.nextInt(3000) + 4000;
					GameView.this.scheduleAutoFlip(nextDelay);
				}
			}
		}, delay);
	}




	/**
	 * フレームを追加
	 * @param rotation フレームの回転角度
	 * @return フレームのID
	 */
	public int addCardFrame(int width, int height, int left, int top, int n, int rotation) {
		// Clipping is turned off on the card box so that rotated or shaking frames can draw past
		// its edges.
		RelativeLayout cardbox = this.game.findViewById(R.id.cardbox);
		cardbox.setClipChildren(false);
		cardbox.setClipToPadding(false);
		// フレームレイアウトを動的生成
		FrameLayout frame = new FrameLayout(this.game);
		// パラメータをセット
		RelativeLayout.LayoutParams lpframe = new RelativeLayout.LayoutParams(width, height);
		// マージンをセット
		lpframe.setMargins(left, top, 0, 0);
		// タグを設定する
		frame.setTag("frame" + n);
		// IDを設定する（fragmentで指定するので必須）
		frame.setId(View.generateViewId());
		// 角度をセット
		frame.setRotation(rotation);
		// 親要素からはみ出た部分を描画する
		frame.setClipChildren(false);
		// カードボックスに追加
		cardbox.addView(frame, lpframe);
		// The id comes from View.generateViewId, and fragment replace calls need it as the
		// container id; the frame is also tagged "frame" plus n.
		return frame.getId();
	}

	/**
	 * The frame's layout params are replaced by new ones holding only the size and top-left
	 * margins; the id must name a FrameLayout inside the RelativeLayout card box.
	 */
	public void setFrameLayoutParams(int id, int width, int height, int left, int top) {
		// フレームレイアウトを取得
		FrameLayout frame = this.game.findViewById(id);
		// フレーム用レイアウトパラメータを作成
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// マージンを付与
		params.setMargins(left, top, 0, 0);
		// 取得したレイアウトにパラメータをセット
		frame.setLayoutParams(params);
	}




	/**
	 * カード領域のマージンをセットする
	 * @param cardWidth カードの幅
	 * @param cardHeight カードの高さ
	 */
	public void applyCardBoxMargins (int cardWidth, int cardHeight) {
		// カードの幅・高さの半分のサイズをそれぞれ取得
		int halfWidth = cardWidth / 2;
		// Half the card size is added to each margin, for example a 200 by 300 card with insets 40
		// and 120 gives side margins 140 and a bottom margin of 270.
		int halfHeight = cardHeight / 2;
		// カードボックスを取得してパラメータを取得
		RelativeLayout cardBox = game.findViewById(R.id.cardbox);
		// The cast requires the card box to sit in a LinearLayout.
		LinearLayout.LayoutParams cardboxParams = (LinearLayout.LayoutParams)cardBox.getLayoutParams();
		// 縦マージンを取得し、カードのサイズを含めた上下のマージンを設定
		int marginVertical = game.sizes.margin();
		marginVertical = marginVertical + halfHeight;
		// 横マージンを取得し、カードのサイズを含めた左右のマージンを設定
		int marginHorizontal = game.sizes.xInset();
		// applyScaledLayout receives the widened side margin, not the plain inset, together with
		// the half card height.
		marginHorizontal = marginHorizontal + halfWidth;
		// レイアウトパラメータにマージンをセット
		cardboxParams.setMargins(marginHorizontal, 0, marginHorizontal, marginVertical);
		// レイアウトを更新
		this.applyScaledLayout(halfHeight, marginHorizontal);
	}




	/**
	 * レイアウトのマージンとアイコン画像・テキストサイズをスケール変更
	 * @param cardHeight カードの高さ
	 * @param margin マージン
	 */
	public void applyScaledLayout (int cardHeight, int margin) {
		// The top bar height starts from the sizing margin; from applyCardBoxMargins, cardHeight
		// is half the card height, and the bar grows by that amount.
		int topbarHeight = game.sizes.margin();
		// The bar plus card height in dp is divided by 1.28 to get the scaled text size, for
		// example 60 + 40 = 100 dp gives 78.
		int spareVertical = ScreenMetrics.toDp(topbarHeight) + ScreenMetrics.toDp(cardHeight);
		int textIconSizePxScaled = (int)(spareVertical / 1.28F);
		topbarHeight = topbarHeight + cardHeight;
		// At or above this default, the default text size is used and the timer and award icons
		// are enlarged; below it, the text shrinks to 80 percent and those icons are not enlarged.
		int textIconDefPx = game.sizes.textSize();
		// ドロワーを取得
		ImageView drawerButton = this.game.findViewById(R.id.menu_button_drawable);
		ImageView timerIcon = this.game.findViewById(R.id.game_clock_drawable);
		ImageView awardIcon = this.game.findViewById(R.id.game_awards_drawable);
		TextView menuButton = this.game.findViewById(R.id.menu_open_button);
		TextView timerText = this.game.findViewById(R.id.game_timer_text);
		TextView levelText = this.game.findViewById(R.id.game_level_text);
		TextView awardText = this.game.findViewById(R.id.game_award_text);
		RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)drawerButton.getLayoutParams();
		RelativeLayout.LayoutParams timerIconParams = (RelativeLayout.LayoutParams)timerIcon.getLayoutParams();
		RelativeLayout.LayoutParams awardIconParams = (RelativeLayout.LayoutParams)awardIcon.getLayoutParams();
		RelativeLayout.LayoutParams timerParams = (RelativeLayout.LayoutParams)timerText.getLayoutParams();
		RelativeLayout.LayoutParams levelParams = (RelativeLayout.LayoutParams)levelText.getLayoutParams();
		RelativeLayout.LayoutParams awardTextParams = (RelativeLayout.LayoutParams)awardText.getLayoutParams();
		// TOP BARサイズを取得する
		LinearLayout.LayoutParams topbarParams  = (LinearLayout.LayoutParams)game.findViewById(R.id.topbar).getLayoutParams();
		if (textIconSizePxScaled >= textIconDefPx) {
			// デフォルトの文字サイズ＆アイコンサイズを適用
			int s = (int)((textIconSizePxScaled - textIconDefPx) * 1.28F);
			s = ScreenMetrics.toPx(s);
			int marginTopbarVertical = s / 2;
			RelativeLayout.LayoutParams openMenuParams = (RelativeLayout.LayoutParams)menuButton.getLayoutParams();
			// TOP BARの高さを設定
			topbarParams.height = topbarHeight;
			// テキストサイズの変更
			menuButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textIconDefPx);
			timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textIconDefPx);
			levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textIconDefPx);
			awardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textIconDefPx);
			// メニューボタンに右パディングを付与
			menuButton.setPadding(0, 0, (int)(textIconDefPx * 0.3), 0);
			// アイコン画像を縮小
			int imageSize = (int)(textIconDefPx * 0.75);
			imageSize = ScreenMetrics.toPx(imageSize);
			// テキストに横マージンを付与
			timerParams.setMargins(margin, 0, 0, 0);
			levelParams.setMargins(margin, 0, 0, 0);
			int marginTextHorizontal = (int)(0.6F * imageSize);
			awardTextParams.setMargins(marginTextHorizontal, 0, 0, 0);
			// ドロワーアイコンにマージンを付与
			buttonParams.setMargins(0, 0, margin, 0);
			// メニューアイコンのサイズを変更
			buttonParams.width = imageSize;
			buttonParams.height = imageSize;
			// タイマーアイコンにマージンを付与
			timerIconParams.setMargins(margin * 2, 0, 0, 0);
			// タイマーアイコンのサイズを変更
			int imageIconSize = (int)(imageSize * 1.4F);
			timerIconParams.width = imageIconSize;
			timerIconParams.height = imageIconSize;
			// アワードアイコンにマージンを付与
			awardIconParams.setMargins(margin * 2, 0, 0, 0);
			// アワードアイコンのサイズを変更
			awardIconParams.width = imageIconSize;
			awardIconParams.height = imageIconSize;
			// ドロワーアイコン画像を変更
			drawerButton.setImageDrawable(ContextCompat.getDrawable(this.game, this.game.cardImageCache.getResourceId(DrawableKind.ICON_MENU, imageSize, 0)));
			// ドロワーアイコン・テキストを表示
			drawerButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);
			timerText.setVisibility(View.VISIBLE);
			// レイアウトを更新
			drawerButton.requestLayout();
			timerText.requestLayout();
			levelText.requestLayout();
			awardText.requestLayout();
		}
		else {
			// テキストサイズを縮小
			textIconDefPx = (int)(ScreenMetrics.toDp(textIconDefPx) * 0.8F);
			int s = (int)((textIconSizePxScaled - textIconDefPx) * 1.28F);
			s = ScreenMetrics.toPx(s);
			int marginTopbarVertical = s / 2;
			RelativeLayout.LayoutParams openMenuParams = (RelativeLayout.LayoutParams)menuButton.getLayoutParams();
			// TOP BARの高さを設定
			topbarParams.height = topbarHeight;
			// テキストサイズの変更
			menuButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textIconDefPx);
			timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textIconDefPx);
			levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textIconDefPx);
			awardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textIconDefPx);
			// メニューを表示
			menuButton.setVisibility(View.VISIBLE);
			timerText.setVisibility(View.VISIBLE);
			// アイコン画像を縮小
			int imageSize = (int)(textIconDefPx * 0.75);
			ScreenMetrics.toPx(imageSize);
			// メニューボタンに右パディングを付与
			menuButton.setPadding(0, 0, (int)(textIconDefPx * 0.3), 0);
			imageSize = ScreenMetrics.toPx(imageSize);
			// テキストに横マージンを付与
			timerParams.setMargins(margin, 0, 0, 0);
			levelParams.setMargins(margin, 0, 0, 0);
			int marginTextHorizontal = (int)(imageSize * 0.6F);
			awardTextParams.setMargins(marginTextHorizontal, 0, 0, 0);
			// テキストのレイアウトを更新
			timerText.requestLayout();
			levelText.requestLayout();
			awardText.requestLayout();
			// ドロワーアイコンにマージンを付与
			buttonParams.setMargins(0, 0, margin, 0);
			// メニューアイコンのサイズを変更
			buttonParams.width = imageSize;
			buttonParams.height = imageSize;
			// タイマーアイコンにマージンを付与
			timerIconParams.setMargins(margin * 2, 0, 0, 0);
			// タイマーアイコンのサイズを変更
			int imageIconSize = imageSize;
			timerIconParams.width = imageIconSize;
			timerIconParams.height = imageIconSize;
			// アワードアイコンにマージンを付与
			awardIconParams.setMargins(margin * 2, 0, 0, 0);
			// アワードアイコンのサイズを変更
			awardIconParams.width = imageIconSize;
			awardIconParams.height = imageIconSize;
			// ドロワーアイコン画像を変更
			drawerButton.setImageDrawable(ContextCompat.getDrawable(this.game, this.game.cardImageCache.getResourceId(DrawableKind.ICON_MENU, imageSize, 0)));
			// ドロワーアイコン表示
			drawerButton.setVisibility(View.VISIBLE);
			// レイアウトを更新
			drawerButton.requestLayout();
		}
	}




	/**
	 * カードを左右に揺らすアニメーション
	 * @param id
	 */
	public void shakeCard(int id) {
		// フレーム（親）を取得
		final FrameLayout frame = game.findViewById(id);
		// アクションシーケンス
		int duration = 700;
		// With a duration of 700, the long steps are 210 ms and the short ones 140 ms, so the four
		// steps take 210, 140, 210 and 140 ms and the start delays below are 0, 210, 350 and 560
		// ms.
		int longStepDuration = (int)(duration * (3.0f / 10.0f));
		int shortStepDuration = (int)(duration * (2.0f / 10.0f));
		// 開始角度を取得
		float angle0 = frame.getRotation();
		float angle1 = angle0;
		float angle2 = angle1;
		float angle3 = angle2;
		if (angle0 < 0) {
			angle1 = angle0 + 8;
			angle2 = angle1 - 5;
			angle3 = angle2 + 5;
		}
		else {
			angle1 = angle0 - 8;
			angle2 = angle1 + 5;
			angle3 = angle2 - 5;
		}
		// アニメーション中はハードウェアレイヤーを使う
		frame.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// アニメーションセット
		AnimatorSet animatorSet = new AnimatorSet();
		// アニメーションステップ１
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(frame, "rotation", new float[] {angle0, angle1});
		animator1.setDuration(longStepDuration);
		animator1.setStartDelay(0);
		animator1.setInterpolator(new AccelerateDecelerateInterpolator());
		// アニメーションステップ２
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(frame, "rotation", new float[] {angle1, angle2});
		animator2.setDuration(shortStepDuration);
		animator2.setStartDelay(longStepDuration);
		animator2.setInterpolator(new AccelerateDecelerateInterpolator());
		// アニメーションステップ３
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(frame, "rotation", new float[] {angle2, angle3});
		animator3.setDuration(longStepDuration);
		animator3.setStartDelay(shortStepDuration + longStepDuration);
		animator3.setInterpolator(new AccelerateDecelerateInterpolator());
		// アニメーションステップ４
		ObjectAnimator animator4 = ObjectAnimator.ofFloat(frame, "rotation", new float[] {angle3, angle0});
		animator4.setDuration(shortStepDuration);
		animator4.setStartDelay(shortStepDuration + longStepDuration + longStepDuration);
		animator4.setInterpolator(new AccelerateDecelerateInterpolator());
		// アニメーションセットにアニメーションを追加
		animatorSet.play(animator1).before(animator2).before(animator3).before(animator4);
		// アニメーションを開始
		frame.setVisibility(View.VISIBLE);
		// The listener is attached before start, so the end callback is sure to fire for this run.
		animatorSet.addListener(new AnimatorListenerAdapter() {
				private boolean cancelled;

				@Override
				public void onAnimationCancel(Animator animation) {
					this.cancelled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// AnimatorSet also calls onAnimationEnd after a cancel, so the layer is
					// dropped whether the shake finishes or is cancelled.
					frame.setLayerType(View.LAYER_TYPE_NONE, null);
				}

				@Override
				public void onAnimationStart(Animator animation) {
					this.cancelled = false;
				}
			});
		animatorSet.start();
	}




	/**
	 * カードの再描画。カードの配置位置が変わる。
	 */
	public void updateCards (int direction) {
		// プレイヤーのカードの番号を取得
		int cardId1 = game.state.getSelectedCard(1).getCardId();
		// 相手のカードの番号を取得
		int cardId2 = game.state.getSelectedCard(2).getCardId();
		// カードの幅と高さを取得
		int newCardWidth = game.controller.getCardWidth();
		int newCardHeight = game.controller.getCardHeight();
		int rotation1 = game.controller.getCardValue(cardId1);
		int rotation2 = game.controller.getCardValue(cardId2);
		boolean playerTurn = game.state.isPlayerTurn();
		CardFragment cardview1 = game.state.getSelectedView(1);
		CardFragment cardview2 = game.state.getSelectedView(2);
		int baseY = game.controller.getSpacingY();
		int baseX = game.controller.getSpacingX();
		int[] to1Location = new int[2];
		int[] to2Location = new int[2];
		if(cardview1 != null) {
			// カードのX,Y座標を取得
			View to1ViewContainer = cardview1.getRootView();
			to1ViewContainer.getLocationInWindow(to1Location);
		}
		if(cardview2 != null) {
			View to2ViewContainer = cardview2.getRootView();
			to2ViewContainer.getLocationInWindow(to2Location);
		}
		// カードのX,Y座標を計算
		int newX1 = to1Location[0] + baseX;
		int newY1 = to1Location[1] + baseY;
		int newX2 = to2Location[0] + baseX;
		int newY2 = to2Location[1] + baseY;
		// Any running deal animation is stopped before a slot is claimed for the new moves.
		game.dealAnimator.stop();
		// アニメーションIDを取得
		int animationId = game.cardAnimator.claimSlot();
		// For direction 1 only, handleMatch first hides the fronts and may schedule the game end,
		// then the animator is reset and the two cards are replayed on the circle; every direction
		// then runs animateCardPair with the same slot.
		if(direction == 1) {
			// ペアを取り除く
			this.handleMatch();
			// カードを片付ける
			game.cardAnimator.reset();
			// カードを並べなおす
			game.cardAnimator.animateTwoCards(cardId1, cardId2, newCardWidth, newCardHeight, animationId);
			// カードのアニメーションを実行
			game.cardAnimator.animateCardsOnCircle(playerTurn, newX1, newY1, newX2, newY2, newCardWidth, newCardHeight, rotation1, rotation2, animationId, direction);
		}
		// カードの移動アニメーションを実行
		game.cardAnimator.animateCardPair(playerTurn, newX1, newY1, newX2, newY2, newCardWidth, newCardHeight, rotation1, rotation2, direction, animationId);
		// When the state reports turn state 1, finishRound runs 1.2 s later, and the task is also
		// registered with the task queue.
		if(game.state.getTurnState() == 1) {
			Handler handler = new Handler();
			// Runnableを定義
			Runnable r = new Runnable(){
					public void run(){
						GameView.this.finishRound();
					}
				};
			// 1.2秒後にラウンドを終了する
			handler.postDelayed(r, 1200);
			game.taskQueue.schedule(handler, r);
		}
	}




	/**
	 * カードを片付けてラウンドを終了する
	 */
	public void finishRound() {
		// カードの片付けアニメーションを実行
		game.cardAnimator.removeCards();
		// カードサイズ変更を通知
		this.onCardSizeChanged(game.state.getRemainingCount(), game.state.getTotalCount());
		// 山札の残りが0なら
		if (game.state.checkGameOver()) {
			// 次の手番を設定
			game.finishscreen.setResultText(game.state.compareScores());
			// 終了フラグを立てる
			game.taskQueue.setBusy(true);
			if (game.taskQueue.isBusy()) {
				// Once the game is over, endGame runs one second later and then clears the busy
				// flag that was set just before the check.
				Handler handler = new Handler();
				// Runnableを定義
				Runnable r = new Runnable(){
						public void run(){
							// ゲームを終了する
							GameView.this.endGame();
							// 終了フラグを戻す
							game.taskQueue.setBusy(false);
						}
					};
				// 1秒後に実行
				handler.postDelayed(r, 1000);
				game.taskQueue.schedule(handler, r);
			}
		}
	}


	/**
	 * カードを並べなおし、表面を非表示にする
	 *
	 */
	public void flipAllCards() {
		// プレイヤーのカードの番号を取得
		int cardId1 = game.state.getSelectedCard(1).getCardId();
		// 相手のカードの番号を取得
		int cardId2 = game.state.getSelectedCard(2).getCardId();
		// カードの幅と高さを取得
		int newCardWidth = game.controller.getCardWidth();
		int newCardHeight = game.controller.getCardHeight();
		// Card ids, sizes, rotations and targets are gathered exactly as in updateCards.
		int rotation1 = game.controller.getCardValue(cardId1);
		int rotation2 = game.controller.getCardValue(cardId2);
		boolean playerTurn = game.state.isPlayerTurn();
		CardFragment cardview1 = game.state.getSelectedView(1);
		CardFragment cardview2 = game.state.getSelectedView(2);
		int baseY = game.controller.getSpacingY();
		int baseX = game.controller.getSpacingX();
		int[] to1Location = new int[2];
		int[] to2Location = new int[2];
		if(cardview1 != null) {
			// カードのX,Y座標を取得
			View to1ViewContainer = cardview1.getRootView();
			to1ViewContainer.getLocationInWindow(to1Location);
		}
		if(cardview2 != null) {
			View to2ViewContainer = cardview2.getRootView();
			to2ViewContainer.getLocationInWindow(to2Location);
		}
		// カードのX,Y座標を計算
		int newX1 = to1Location[0] + baseX;
		int newY1 = to1Location[1] + baseY;
		int newX2 = to2Location[0] + baseX;
		int newY2 = to2Location[1] + baseY;
		// アニメーションIDを取得
		int animationId = game.cardAnimator.claimSlot();
		// カードを片付ける
		game.cardAnimator.reset();
		// カードを並べなおす
		game.cardAnimator.animateTwoCards(cardId1, cardId2, newCardWidth, newCardHeight, animationId);
		// カードのアニメーションを実行
		game.cardAnimator.animateCardsOnCircle(playerTurn, newX1, newY1, newX2, newY2, newCardWidth, newCardHeight, rotation1, rotation2, animationId, 8);
		// カードの表面を非表示にする
		if (cardview1 != null) {
			cardview1.setFrontVisible(false);
		}
		if (cardview2 != null) {
			cardview2.setFrontVisible(false);
		}
	}




	/**
	 * カードビューをフリップアニメーション付きで画面に設置する。
	 * 以前登録されていたカードビューはreplaceによって削除。
	 */
	public void showCardWithAnimation (CardFragment v) {
		v.getCard().getFrame();
		// Only the first call after resetTimer starts the clock; later calls find timerStarted set
		// and do nothing.
		this.ensureTimerRunning(); // タイマーはこちらで起動チェックする
		// トランザクション開始
		game.fragmentManager.beginTransaction()
			// アニメーションを指定
			.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
			// カードビューを追加してコミット
			.replace(v.getCard().getFrame(), v)
			.commit();
		// executePendingTransactions runs the committed replace at once, so the fragment is in its
		// frame when the method returns.
		game.fragmentManager.executePendingTransactions();
	}




	/**
	 * カードビューを画面に設置する。
	 * 以前登録されていたカードビューはreplaceによって削除。
	 */
	public void showCardView (CardFragment v) {
		// トランザクション開始
		game.fragmentManager.beginTransaction()
			// カードビューを追加してコミット
			.replace(v.getCard().getFrame(), v)
			.commit();
		// The same replace as showCardWithAnimation, with no flip animations and no timer check.
		game.fragmentManager.executePendingTransactions();
	}




	/**
	 * カード裏面ビューを画面に設置する。
	 * 以前登録されていたカードビューはreplaceによって削除。
	 */
	public void showCardBackView (CardBackFragment v) {
		// トランザクション開始
		game.fragmentManager.beginTransaction()
			// カードビューを追加してコミット
			.replace(v.getCard().getFrame(), v)
			.commit();
		game.fragmentManager.executePendingTransactions();
	}




	/**
	 * カード裏面ビューを画面に設置する。replace版
	 */
	public void showCardBackViewNow (CardBackFragment v) {
		// トランザクション開始
		game.fragmentManager.beginTransaction()
				// カードビューを追加してコミット
				.replace(v.getCard().getFrame(), v) // replace
				.commit();
		// The same transaction as showCardBackView.
		game.fragmentManager.executePendingTransactions();
	}




	/**
	 * カード裏面ビューをフリップアニメーション付きで画面に設置する。
	 * 以前登録されていたカードビューはreplaceによって削除。
	 */
	public void showCardBackViewWithAnimation (CardBackFragment v) {
		// トランザクション開始
		game.fragmentManager.beginTransaction()
			// アニメーションを指定
			.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
			// カードビューを追加してコミット
			.replace(v.getCard().getFrame(), v)
			.commit();
		// The four animators cover enter and exit plus the pop-back pair, all of them flip
		// animations.
		game.fragmentManager.executePendingTransactions();
	}




	/**
	 * タイマーを起動する
	 */
	public void ensureTimerRunning () {
		// タイマーが起動していなければ起動する
		if (!this.timerStarted) {
			// The flag is set before startTimer so that the first tick, seeing it true, posts the
			// next one.
			this.timerStarted = true;
			this.startTimer();

		}
	}




	/**
	 * タイマーをリセットして動作を停止する
	 */
	public void resetTimer () {
		// With both flags cleared, no tick reposts itself, and the next ensureTimerRunning starts
		// a fresh chain from 0:00.
		this.timerStopped = false;
		this.timerStarted = false;
		this.min = 0;
		this.sec = 0;
		TextView tv = game.findViewById(R.id.game_timer_text);
		tv.setText("0:00");
	}




	/**
	 * 選択されたカードの表面を非表示にし、ゲーム終了を判定する
	 */
	public void handleMatch() {
		// カードを取得
		CardFragment card1 = game.state.getSelectedView(1);
		CardFragment card2 = game.state.getSelectedView(2);
		// カードの表面を非表示にする
		if (card1 != null) {
			card1.setFrontVisible(false);
		}
		if (card2 != null) {
			card2.setFrontVisible(false);
		}
		// カードサイズ変更を通知
		this.onCardSizeChanged(game.state.getRemainingCount(), game.state.getTotalCount());
		// 山札の残りが0なら
		if (game.state.checkGameOver()) {
			// 次の手番をセット
			game.finishscreen.setResultText(game.state.compareScores());
			// 終了フラグを立てる
			game.taskQueue.setBusy(true);
			// The same end-of-game scheduling as finishRound: endGame runs one second later, then
			// the busy flag is cleared.
			if (game.taskQueue.isBusy()) {
				Handler handler = new Handler();
				// Runnableを定義
				Runnable r = new Runnable(){
						public void run(){
							// ゲームを終了する
							GameView.this.endGame();
							// 終了フラグを戻す
							game.taskQueue.setBusy(false);
						}
					};
				// 1秒後に実行
				handler.postDelayed(r, 1000);
				game.taskQueue.schedule(handler, r);
			}
		}
	}


}
