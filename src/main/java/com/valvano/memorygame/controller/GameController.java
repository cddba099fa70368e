/*
 * Lays out and deals the card board of a memory game and handles its menu settings and
 * interstitial ads. layoutBoard calls computeLayout to size the grid, then creates a frame and
 * card-back view for each card on the first run, and only moves them on later runs. startDeal
 * resets the game state and, after a short delay, starts a chain of scheduleFlip steps that deals
 * one card per step until the last step re-enables input. The setting cycles save their new value
 * through PrefsStore and update the menu label. Ad display depends on a saved count of games
 * played since the last interstitial.
 */
package com.valvano.memorygame.controller;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.display.ScreenMetrics;
import com.valvano.memorygame.game.Card;
import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;
import com.valvano.memorygame.view.CardBackFragment;
import com.valvano.memorygame.view.CardFragment;

public class GameController {

    /**
     * Fixed at 52. The arrays below are built from it when the object is created, so each one
     * holds exactly 52 entries.
     */
    int cardCount = 52;
    float difficulty = 1.0f;
    int cardWidth;
    int cardHeight;
    int spacingX;
    int spacingY;
    boolean firstStart = true;
    GameActivity activity;
    /**
     * Frame id for each card, in deal order. It is filled by addCardFrame on the first layout and
     * reused by every later layout and by each deal.
     */
    int[] cardIds = new int[cardCount];
    /**
     * Top-left corner of each card's cell plus one spacing. scheduleFlip adds offsetX and offsetY
     * to these values to get where the card lands.
     */
    int[] cellX = new int[cardCount];
    int[] cellY = new int[cardCount];
    /**
     * Random angle for each card, drawn once on the first layout. It is passed to the deal
     * animator and returned by getCardValue.
     */
    int[] cardValues = new int[cardCount];
    int offsetX;
    int offsetY;
    /**
     * Stays true until the first layoutBoard run ends. That run creates the frames, and later runs
     * only resize and reposition them.
     */
    boolean firstLayout = true;
    boolean interstitialAllowed = true;
    /**
     * True from a fresh startDeal until the final scheduleFlip step, which sets it back to false.
     */
    boolean dealing = false;
    /**
     * 1 means mini cards and 2 means full cards. The value is toggled and saved by cycleCardSize.
     */
    int cardSize = 2;
    InterstitialAd interstitialAd;
    boolean adShown;
    /**
     * These hold the most recently posted deal step, so cancelDeal can remove whichever step is
     * still pending.
     */
    Handler dealHandler;
    Runnable dealRunnable;

    private void releaseCards() {
        // Only hides the frames. Their ids stay in cardIds and are reused when the next deal runs.
        for (int i = 0; i < cardCount; i++) {
            activity.gameView.hideFrame(cardIds[i]);
        }
    }

    public void cycleCardBack() {
        // The current design is read back from gameView's level. Designs run from 1 to 7 and then
        // wrap, for example 3 becomes 4 and 7 becomes 1.
        int currentDesign = activity.gameView.getLevel();
        currentDesign++;
        if (currentDesign == 8) {
            currentDesign = 1;
        }
        PrefsStore.put(PrefKey.CARD_BACK_DESIGN, currentDesign);
        setCardBack(currentDesign);
    }

    public void toggleDeckType() {
        int currentType = (Integer) PrefsStore.get(PrefKey.DECK_TYPE);
        int newType;
        String name;
        // Types 1 and 2 swap with each other. Any other stored value becomes 0 with an empty
        // label. The old type is kept as the previous type, and the new-game flag is cleared.
        if (currentType == 1) {
            name = activity.getResources().getString(R.string.playing_card_deck_pictures);
            newType = 2;
        } else if (currentType == 2) {
            name = activity.getResources().getString(R.string.playing_card_deck_standard);
            newType = 1;
        } else {
            name = "";
            newType = 0;
        }
        PrefsStore.put(PrefKey.DECK_TYPE, newType);
        PrefsStore.put(PrefKey.DECK_TYPE_PREVIOUS, currentType);
        PrefsStore.put(PrefKey.NEW_GAME_FLAG, false);
        activity.menu.setDeckTypeText(name);
    }

    public void cycleDifficulty(){
        String name;
        name=activity.getResources().getString(R.string.difficulty_normal);
        // The values are matched exactly and cycle 1.0 (normal) to 0.2 (hard) to 1.9 (easy) and
        // back to 1.0. Any other value resets to 1.0, which keeps the normal label set above.
        if(difficulty == 0.2f){
            difficulty = 1.9f;
            name=activity.getResources().getString(R.string.difficulty_easy);
        } else if(difficulty == 1.0f){
            difficulty = 0.2f;
            name=activity.getResources().getString(R.string.difficulty_hard);
        } else if(difficulty == 1.9f){
            difficulty = 1.0f;
        } else {
            difficulty = 1.0f;
        }

        PrefsStore.put(PrefKey.DIFFICULTY_LVL, difficulty);
        activity.menu.setDifficultyText(name);
    }

    public void cycleGameSpeed(){
        String name;
        int previousSpeed = (Integer) PrefsStore.get(PrefKey.GAME_SPEED);
        name = activity.getResources().getString(R.string.speed_normal);
        // Speeds cycle 2 (normal) to 3 (fast) to 1 (slow) to 2. An unknown stored value saves
        // nothing but still shows the normal label.
        if(previousSpeed == 2){
            PrefsStore.put(PrefKey.GAME_SPEED, 3);
            name=activity.getResources().getString(R.string.speed_fast);
        } else if(previousSpeed == 3){
            PrefsStore.put(PrefKey.GAME_SPEED, 1);
            name=activity.getResources().getString(R.string.speed_slow);
        } else if(previousSpeed == 1){
            PrefsStore.put(PrefKey.GAME_SPEED, 2);
        }
        activity.menu.setGameSpeedText(name);
    }


    public void markNewGame(){
        // Sets the new-game flag and makes the previous deck type equal to the current one. This
        // undoes the pending change that toggleDeckType records.
        int currentType = (Integer) PrefsStore.get(PrefKey.DECK_TYPE);
        PrefsStore.put(PrefKey.NEW_GAME_FLAG, true);
        PrefsStore.put(PrefKey.DECK_TYPE_PREVIOUS, currentType);
    }


    public void setActivity(GameActivity target) {
        activity = target;
    }

    public void startDeal(final int first) {
        activity.gameView.hideCardBox();
        // A first of 0 starts a fresh game: any pending deal is cancelled, input is blocked, and
        // the state is reset and reshuffled. Any other value resumes dealing from that card and
        // leaves the state as it is.
        if (first == 0) {
            cancelDeal();
            dealing = true;
            activity.sound.checkMuteState();
            activity.gameView.setInputEnabled(false);
            applyBoardColour();

            activity.gameView.setAutoFlipEnabled(false);
            activity.gameView.closeDrawer();
            activity.gameView.resetTimer();
            activity.gameView.hidePlayerIndicators();

            releaseCards();
            markNewGame();
            activity.state.setCardCount(cardCount);
            activity.state.setDifficulty(difficulty);
            activity.state.restart();
            activity.state.shuffleCards();
            activity.taskQueue.setTimeActive(true);
        }
        Handler handler = new Handler();
        Runnable delayRunnable = new Runnable() {
            public void run() {
                activity.dealAnimator.reset();
                activity.dealAnimator.start();
                scheduleFlip(first, false, 0);
                activity.gameView.showCardBox();
                activity.gameView.updatePlayerIndicator();
            }
        };
        // After 700 ms the animator restarts and the flip chain begins at card first. The first
        // step plays no sound because scheduleFlip gets false here.
        handler.postDelayed(delayRunnable, 700);
        // Stored so that cancelDeal can remove this step if it is called before the 700 ms pass.
        this.dealHandler = handler;
        this.dealRunnable = delayRunnable;
        activity.taskQueue.schedule(handler, delayRunnable);
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public int getSpacingX() {
        return spacingX;
    }

    public String getDisplayDensity() {
        String result;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dpi = 640;
        // Only the switch result and setDpiText have an effect. An unrecognised density
        // gives -160 and a bare mdpi label.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                dpi = 120;
                result = "DPI: ldpi - 120";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpi = 160;
                result = "DPI: mdpi - 160";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dpi = 240;
                result = "DPI: hdpi - 240";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                dpi = 320;
                result = "DPI: xhdpi - 320";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                dpi = 480;
                result = "DPI: xxhdpi - 480";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                dpi = 640;
                result = "DPI: xxxhdpi - 640";
                break;
            default:
                dpi = -160;
                result = "DPI: mdpi";
                break;
        }

        activity.getResources().getString(R.string.identifier);
        ScreenMetrics.toDp(activity.gameView.getGameHeight());
        activity.gameView.setDpiText(dpi);
        return result;
    }

    public boolean isInterstitialAllowed() {
        return interstitialAllowed;
    }

    public boolean isDealing() {
        return dealing;
    }

    public int getSpacingY() {
        return spacingY;
    }

    public void countGame() {
        // The count is capped at the interval. With an interval of 3, a stored 3 stays 3, so the
        // saved value never goes above 3.
        int count = (Integer) PrefsStore.get(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL) + 1;
        int interval = getInterstitialInterval();
        if (count <= interval) {
            PrefsStore.put(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL, count);
        }
    }

    public void layoutBoard() {
        int newCardCount = cardCount;
        // Only the first layout sets up the state and shuffles. Later layouts read the existing
        // cards by index.
        boolean init = firstLayout;
        if (init) {
            activity.state.setCardCount(newCardCount);
            activity.state.setDifficulty(difficulty);
            activity.state.shuffleCards();
        }
        int boardW = activity.gameView.getAvailableWidth();
        int boardH = activity.gameView.getAvailableHeight();
        onLayoutChanged(boardW, boardH);
        // The result holds cardW, cardH, spacing, spacing, cardsAcross and cardsDown, in that
        // order. Here columns takes index 5 (cards down) and rows takes index 4 (cards across), so
        // the outer loop steps downward and the inner loop steps across, as left uses row.
        int[] layoutValues = computeLayout(newCardCount, boardW, boardH);
        cardWidth = layoutValues[0];
        cardHeight = layoutValues[1];
        int columns = layoutValues[5];
        int rows = layoutValues[4];
        int spacingX = layoutValues[2];
        int spacingY = layoutValues[3];
        // counter counts from 1 and currentIndex from 0. Both rise together, so counter - 1 always
        // equals currentIndex.
        int counter = 1;
        int currentIndex = 0;
        for (int column = 0; column < columns; column++) {
            int startRow = 0;
            int endRow = 0;
            // The first and last columns may be partly filled; centre their cards.
            if (column == 0) {
                // The first column only gets cards left over after the other columns are full.
                // With 52 cards, 3 rows and 18 columns, 1 is left; the gap of 2 splits into 1 and
                // 1, and the swap leaves the larger part of an odd gap before the first card.
                int remaining = newCardCount - (rows * (columns - 1));
                int emptyRows = rows - remaining;
                startRow = emptyRows / 2;
                endRow = emptyRows - startRow;
                if (startRow < endRow) {
                    int temp = endRow;
                    endRow = startRow;
                    startRow = temp;
                }
            }

            if (column == columns - 1) {
                // Centres the cards that are still left. For example, with 4 across and 2 cards
                // left, startRow is (4 - 2) / 2 = 1.
                startRow = (rows - (newCardCount - counter + 1)) / 2;
            }

            for (int row = startRow; row < rows - endRow; row++) {
                int left = row * (cardWidth + spacingX);
                int top = column * (cardHeight + spacingY);
                // The first layout creates a frame for each card, stores its cell and angle, and
                // shows a card back at once.
                if (init) {
                    cellX[currentIndex] = left + spacingX;
                    cellY[currentIndex] = top + spacingY;
                    this.spacingX = spacingX;
                    this.spacingY = spacingY;
                    int randomValue = activity.gameView.getRandomAngle();
                    cardValues[counter - 1] = randomValue;
                    int newId = activity.gameView.addCardFrame(cardWidth, cardHeight, left, top, counter, randomValue);
                    cardIds[counter - 1] = newId;
                    Card data = activity.state.getCard(currentIndex);
                    CardBackFragment cardFragment = new CardBackFragment();
                    cardFragment.setCard(data);
                    cardFragment.setActivity(activity);
                    cardFragment.clear();
                    cardFragment.setClickListener(activity.playerController);
                    cardFragment.getCard().setPosition(cardWidth, cardHeight, 0, 0);
                    cardFragment.getCard().setFrame(newId);
                    activity.gameView.showCardBackViewNow(cardFragment);
                    cardFragment.update();
                } else {
                    cellX[currentIndex] = left + spacingX;
                    cellY[currentIndex] = top + spacingY;
                    this.spacingX = spacingX;
                    this.spacingY = spacingY;
                    Card data = activity.state.getCard(currentIndex);
                    if (data.isLoaded()) {
                        // A selectable card is shown face down as a back. Any other card is shown
                        // face up.
                        if (data.isSelectable()) {
                            CardBackFragment card = new CardBackFragment();
                            card.setCard(data);
                            card.setActivity(activity);
                            card.clear();
                            card.setClickListener(activity.playerController);
                            card.getCard().setPosition(cardWidth, cardHeight, 0, 0);
                            activity.gameView.showCardBackView(card);
                            card.update();
                        } else {
                            CardFragment card = new CardFragment();
                            card.setCard(data);
                            card.setActivity(activity);
                            card.setCardCallback(this);
                            card.setClickListener(activity.playerController);
                            card.getCard().setPosition(cardWidth, cardHeight, 0, 0);
                            activity.gameView.showCardView(card);
                            card.refresh();
                            // The selected card's new face view is given back to the state, so the
                            // state keeps the live view of that card.
                            if(activity.state.isSelectedCard(data)) {
                                activity.state.setCardView(data, card);
                            }
                        }
                    }
                    activity.gameView.setFrameLayoutParams(cardIds[counter - 1], cardWidth, cardHeight, left, top);
                }
                currentIndex++;
                counter++;
                // Stops both loops as soon as all cards are placed, so unused cells in the last
                // column stay empty.
                if (counter > newCardCount) {
                    break;
                }
            }
            if (counter > newCardCount) {
                break;
            }
        }
        firstLayout = false;
    }

    public void showInterstitial() {
        // A new ad object is built for each qualifying game. When no ad is due, the game is only
        // counted.
        if (shouldShowAd()) {
            interstitialAd = new InterstitialAd(activity);
            String adId = activity.getResources().getString(R.string.interstitial_ad_unit_live);
            interstitialAd.setAdUnitId(adId);
            final AdRequest adRequest = new AdRequest.Builder().build();
            Handler handler = new Handler();
            Runnable adRunnable = new Runnable() {
                public void run() {
                    interstitialAd.loadAd(adRequest);
                }
            };
            // Even with no delay, posting runs loadAd on a later pass of the message loop, after
            // the listener below has been attached.
            handler.postDelayed(adRunnable, 0);
            activity.taskQueue.schedule(handler, adRunnable);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    GameController.this.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adShown = true;
                }
            });
        } else {
            countGame();
        }
    }

    public void loadSettings() {
        // The casts need the stored values to be a Float, an Integer and an Integer. Any other
        // type throws a ClassCastException.
        difficulty = (Float) PrefsStore.get(PrefKey.DIFFICULTY_LVL);
        cardSize = (Integer) PrefsStore.get(PrefKey.CARD_DESIGN_SIZE);
        int boardColour = (Integer) PrefsStore.get(PrefKey.BOARD_COLOUR);
        // Passes true, so the loaded colour goes through setBackground.
        applyBoardBackground(boardColour, true);
    }


    public void onAdClosed() {
        resetInterstitialCounter();
        // Resets the count first, so the restarted game begins a new interval of games.
        activity.finishscreen.restartGame();
    }

    public void exitApp() {
        activity.gameView.closeDrawer();
        activity.moveTaskToBack(true);
    }


    public void applyBoardColour() {
        int currentColour = (Integer) PrefsStore.get(PrefKey.BOARD_COLOUR);
        activity.gameView.setSpotsBackground(currentColour);
    }

    public void resetInterstitialCounter() {
        PrefsStore.put(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL, 0);
    }

    public void allowInterstitial() {
        interstitialAllowed = true;
    }

    public void onResume() {
        activity.gameView.applyLayoutSizes();
        activity.gameView.closeDrawer();
        // On the first start the board is laid out and a fresh deal begins. After that, resuming
        // only lays the board out again at the current size.
        if (firstStart) {
            activity.gameView.hideCardBox();
            getDisplayDensity();
            activity.gameView.showCardBox();
            layoutBoard();
            startDeal(0);
            firstStart = false;
        } else {
            layoutBoard();
            activity.gameView.updatePlayerIndicator();
        }
    }

    public boolean shouldShowAd() {
        int count = (Integer) PrefsStore.get(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL);
        // With an interval of 3, an ad is due once the stored count reaches 2. For example, counts
        // 0 and 1 only increase the count, while a count of 2 loads an ad.
        return count >= getInterstitialInterval() - 1;
    }

    public void resetBoard() {
        activity.gameView.closeDrawer();
    }

    public void onLayoutChanged(int w, int h) {
    }

    public int getInterstitialInterval() {
        return 3;
    }

    public boolean tryShowInterstitial() {
        boolean result = false;
        if (shouldShowAd()) {
            // Shows the ad only if it is due and has finished loading. It then blocks further
            // interstitials until allowInterstitial is called.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAllowed = false;
                interstitialAd.show();
                result = true;
            }
        }
        return result;
    }

    public void updateCardSizeLabel() {
        if (cardSize == 1) {
            activity.menu.setCardSizeText(activity.getResources().getString(R.string.card_size_mini));
        } else {
            activity.menu.setCardSizeText(activity.getResources().getString(R.string.card_size_full));
        }
    }

    public void resumeIfFirst() {
        if (firstStart) {
            onResume();
        }
    }

    public void cycleBoardColour() {
        int currentColour = (Integer) PrefsStore.get(PrefKey.BOARD_COLOUR);
        currentColour++;
        // Colours run from 1 to 5 and then wrap, so 5 becomes 1.
        if (currentColour == 6) {
            currentColour = 1;
        }
        PrefsStore.put(PrefKey.BOARD_COLOUR, currentColour);
        applyBoardBackground(currentColour, false);
    }

    public int getCardValue(int id) {
        return cardValues[id];
    }

    public void setCardBack(int design) {
        activity.gameView.setLevel(design);
        activity.menu.updateCardTypeText();
    }

    public void cancelDeal() {
        // dealHandler stays null until the first deal is started. Before then, cancelling leaves
        // the animator alone.
        if (dealHandler != null){
            dealHandler.removeCallbacks(dealRunnable);
            activity.dealAnimator.cancel();
            activity.dealAnimator.stop();
        }
    }

    public void applyBoardBackground(int colourSetting, boolean fromRestart) {
        int variant = 1;
        // Settings 1 to 5 map to the same variant. Any other value falls back to variant 1.
        switch (colourSetting) {
            case 1:
                variant = 1;
                break;
            case 2:
                variant = 2;
                break;
            case 3:
                variant = 3;
                break;
            case 4:
                variant = 4;
                break;
            case 5:
                variant = 5;
                break;
        }
        // Loaded settings go to setBackground, while cycling from the menu goes to setSpotsBackground.
        if (fromRestart) {
            activity.gameView.setBackground(variant);
        } else {
            activity.gameView.setSpotsBackground(variant);
        }
        activity.menu.updateBoardColorText();
    }

    public void addCardBack(Card data) {
        CardBackFragment cardFragment = new CardBackFragment();
        cardFragment.setCard(data);
        cardFragment.setActivity(activity);
        cardFragment.setClickListener(activity.playerController);
        // A frame id of 0 means no frame, so the back is only shown for a card that already has
        // one.
        if (cardFragment.getCard().getFrame() != 0) {
            activity.gameView.showCardBackView(cardFragment);
            cardFragment.update();
        }
    }

    public void scheduleFlip(final int i, final boolean playSound, final int id) {
        // The delay is read once, when the step is scheduled, so a later change to the animator's
        // delay applies only to the steps after it.
        final int delay = activity.dealAnimator.getDelay();
        Handler handler = new Handler();
        Runnable dealRunnable = new Runnable() {
            public void run() {
                // While the animator is paused this step does nothing and schedules no next step,
                // so the chain stops here.
                if (!activity.dealAnimator.isPaused()) {
                    if (i < cardCount) {
                        CardBackFragment view = new CardBackFragment();
                        Card data = activity.state.getCard(i);
                        view.setCard(data);
                        view.setActivity(activity);
                        view.setClickListener(activity.playerController);
                        view.getCard().setPosition(cardWidth, cardHeight, 0, 0);
                        view.getCard().setMaxSize(cellX[i] + offsetX, cellY[i] + offsetY);
                        view.getCard().setFrame(cardIds[i]);
                        activity.dealAnimator.animate(i, cardCount, data.getMaxHeight(), data.getMaxWidth(),
                                cardWidth, cardHeight, cardValues[i], delay);
                        activity.gameView.showCardBackViewNow(view);
                        view.update();
                        if (playSound) {
                            activity.sound.playFlip();
                        }
                        activity.taskQueue.incrementTimeCount();
                        int next = i + 1;
                        // next is never greater than cardCount, so after card 51 the chain posts
                        // one extra step with i equal to cardCount.
                        if (next <= cardCount) {
                            scheduleFlip(next, true, cardIds[next - 1]);
                        }
                    } else {
                        if (playSound) {
                            activity.sound.playFlip();
                        }
                    }
                    // The extra step with i equal to cardCount finishes the deal. It stops the
                    // animator, marks the state ready, re-enables auto flip and input, and clears
                    // dealing.
                    if (i == cardCount) {
                        activity.state.restart();
                        activity.dealAnimator.cancel();
                        activity.dealAnimator.stop();
                        activity.state.markReady();
                        activity.taskQueue.setTimeActive(false);
                        activity.gameView.setAutoFlipEnabled(true);
                        dealing = false;
                        activity.gameView.setInputEnabled(true);
                    }
                }
            }
        };
        handler.postDelayed(dealRunnable, delay);
        this.dealHandler = handler;
        this.dealRunnable = dealRunnable;
        activity.taskQueue.schedule(handler, dealRunnable);
    }

    public void cycleCardSize() {
        // Toggles between 1 and 2 and saves the new value. Any other value changes nothing except
        // releasing the views.
        if (cardSize == 1) {
            activity.menu.setCardSizeText(activity.getResources().getString(R.string.card_size_full));
            cardSize = 2;
            PrefsStore.put(PrefKey.CARD_DESIGN_SIZE, cardSize);
        } else if (cardSize == 2) {
            activity.menu.setCardSizeText(activity.getResources().getString(R.string.card_size_mini));
            cardSize = 1;
            PrefsStore.put(PrefKey.CARD_DESIGN_SIZE, cardSize);
        }
        activity.state.releaseViews();
    }

    public int[] computeLayout(int cardCount, int w, int h) {
        // The first try uses cards a quarter of the width and a quarter of the height, with
        // spacing at 15% of the card width. For example, w = 1000 and h = 600 give 250 by 150 with
        // a spacing of 37.
        int cardW = w / 4;
        int cardH = h / 4;
        int spacingAmount = (int) (cardW * 0.15f);

        int gridWidth = 0;
        int gridHeight = 0;
        int spacing = spacingAmount;
        int cardsAcross = 0;
        int cardsDown = 0;
        int usedHeight = 0;
        int usedWidth = 0;

        // Fit as many columns as the width allows, shrinking the cards until all rows fit the height.
        while (h != 0) {
            cardsAcross = 0;
            int rowWidth = 0;
            while (true){
                // Continuing the example, widths of 250, 537 and 824 fit, but 1111 does not. The
                // loop exits with 4, and the step below brings it down to 3.
                rowWidth = (cardsAcross * cardW) + ((cardsAcross - 1) * spacingAmount);
                if (rowWidth > w) {
                    break;
                } else {
                    cardsAcross++;
                }
            }
            // The inner loop only exits once rowWidth exceeds w, so this step always removes the
            // card that overflowed.
            if(rowWidth>w){
                cardsAcross=cardsAcross-1;
            }
            usedWidth = (cardsAcross * cardW) + ((cardsAcross - 1) * spacingAmount);
            // Rounds up, so an incomplete last line of cards still counts. In the example, 52 / 3
            // gives 17, then 18.
            cardsDown = cardCount / cardsAcross;
            boolean partialRow = (cardsDown * cardsAcross < cardCount);
            if (partialRow) {
                cardsDown +=1;
            }
            usedHeight = (cardsDown * cardH) + ((cardsDown - 1) * spacingAmount);
            if (usedHeight > h) {
                // When the grid is too tall, the height shrinks by 2% (truncated to an int). The
                // width is rebuilt from the new height and the spacing from the new width, and the
                // loop tries again.
                cardH *= 0.98f;
                cardW = (int) (cardH * 0.64045f);
                spacingAmount = (int) (cardW * 0.15f);
            } else {
                gridWidth = usedWidth;
                gridHeight = usedHeight;
                spacing = spacingAmount;
                break;
            }
        }
        // When h is 0 the loop is skipped, and the grid size and both counts stay 0.
        int remainderW = w - gridWidth;
        int remainderH = h - gridHeight;
        activity.gameView.applyCardBoxMargins(remainderW, remainderH);
        int centerX = (int) (remainderW / 2f);
        int centerY = (int) (remainderH / 2f);
        activity.boardLayout.setPosition(centerX, centerY);
        RelativeLayout cardBox = activity.findViewById(R.id.cardbox);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardBox.getLayoutParams();
        int boxMargin = layoutParams.bottomMargin;
        // Centres the grid in the game area. scheduleFlip adds these offsets to each cell to get
        // the card's target position.
        offsetX = (activity.gameView.getGameWidth() - gridWidth) / 2;
        offsetY = (int) ((activity.gameView.getGameHeight() - gridHeight) / 2f);
        int[] result = new int[6];
        result[0] = cardW;
        result[1] = cardH;
        result[2] = spacing;
        result[3] = spacing;
        result[4] = cardsAcross;
        result[5] = cardsDown;
        activity.gameView.onGameSizeChanged(w, h);
        activity.boardLayout.resetLayout(this.cardCount);
        activity.boardLayout.setSpacing(offsetX, offsetY, offsetX, boxMargin);
        activity.boardLayout.setPosition(cardW, cardH);
        activity.boardLayout.updateSize(spacing, spacing);
        // One position per line of cards, each spaced by card size plus spacing. For example, a
        // 150 card height with a spacing of 37 gives 0, 187, 374 and so on.
        int[] columnPositions = new int[cardsDown];
        int[] rowPositions = new int[cardsAcross];
        for (int row = 0; row < columnPositions.length; row++) {
            int y = (cardH + spacing) * row;
            columnPositions[row] = y;
        }
        for (int column = 0; column < rowPositions.length; column++) {
            int x = (cardW + spacing) * column;
            rowPositions[column] = x;
        }
        activity.boardLayout.setColumnSizes(cardsDown, columnPositions);
        activity.boardLayout.setRowSizes(cardsAcross, rowPositions);
        activity.boardLayout.initCells();
        return result;
    }

    public void setOffset(int x, int y) {
        // Overwrites the offsets that computeLayout set, so the next deal steps aim at the new
        // positions.
        offsetX = x;
        offsetY = y;
    }

    /**
     * Shows the help overlay, its box ticked when help is not shown on start. It stands above
     * the drawer, which stays open and keeps the timer paused.
     */
    public void showHelp() {
        CheckBox noHelpOnStart = activity.findViewById(R.id.help_checkbox_show);
        noHelpOnStart.setChecked(!(Boolean) PrefsStore.get(PrefKey.SHOW_HELP_ON_START));
        activity.findViewById(R.id.helpscreen_outer).setVisibility(View.VISIBLE);
    }

    /**
     * Closing help closes the drawer too, whose close callback resumes the timer.
     */
    public void closeHelp() {
        activity.gameView.closeDrawer();
    }

    /**
     * A tap on a matched card while it flies off frees its animation slot; the pair was scored
     * already.
     */
    public void confirmSelection(int slot) {
        activity.cardAnimator.releaseSlot(slot);
    }
}
