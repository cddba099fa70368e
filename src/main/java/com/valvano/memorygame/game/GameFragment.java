/*
 * Holds the state of one memory game and drives its turn cycle: the dealt cards, the card ids
 * still on the board, whose turn it is, the up to two selected cards, and each side's matches,
 * misses and streaks. setCardCount then shuffleCards deal the board, each flip goes through
 * setSelectedCard and recordSelection, and the second recordSelection runs onMatchCheck. A match
 * schedules onHintUsed for both slots, whose two advanceTurn calls credit the match and take the
 * pair off the board and out of the AI's memory, while a mismatch counts a miss and schedules
 * flips through the controllers. Computer picks come from setSelectedCardFromDeck, which asks
 * activity.aiPlayer.
 */
package com.valvano.memorygame.game;

import android.app.Fragment;
import android.os.Handler;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.view.CardFragment;

import java.util.ArrayList;
import java.util.Random;

public class GameFragment  extends Fragment
{
    Random random = new Random();
    BestRecords stats = new BestRecords();
    Card[] cards;
    /**
     * Card ids still in play. Because an id is the card's deal slot, each one is also an index
     * into cards.
     */
    ArrayList<Integer> remainingIndices;
    /**
     * Next free slot in cards. setCardCount resets it, so each deal needs a fresh setCardCount or
     * shuffleCards runs past the array.
     */
    int dealIndex;
    GameActivity activity;
    Card firstCard, secondCard;
    CardFragment firstView, secondView;
    /**
     * It is 0 after an even number of advanceTurn calls and 1 after an odd one; the match is
     * credited on the step from 1 back to 0.
     */
    int turnState;
    int cardCount;
    int firstSelectionValue;
    int secondSelectionValue;
    /**
     * Cards flipped in the current turn, 0 to 2. setSelectedCard and setFirstView read it before
     * recordSelection raises it.
     */
    int selectedCount;
    float difficulty;
    int playerMatches, computerMatches;
    int playerMisses, computerMisses;
    int playerBestStreak, computerBestStreak;
    int playerStreak, computerStreak;
    boolean playerTurn;
    boolean singlePlayer;
    boolean hintPlayer1, hintPlayer2;
    boolean mismatchPending;
    boolean warned;
    boolean ready;
    boolean recordsSaved;

    /**
     * Resets counters and selection state but keeps the dealt cards. aiPlayer.reset reads back
     * through activity.state.
     */
    private void resetGame()
    {
        singlePlayer = (boolean) PrefsStore.get(PrefKey.SINGLE_PLAYER_GAME);

        playerTurn = true;
        mismatchPending = false;

        // Zeroes all eight score counters in one chained assignment.
        playerMatches = computerMatches = playerMisses = computerMisses = playerBestStreak = computerBestStreak = playerStreak = computerStreak = 0;
        selectedCount = 0;
        // canSelectCard refuses every selection until markReady runs.
        ready = false;
        turnState = 0;
        hintPlayer1 = false;
        hintPlayer2 = false;
        warned = false;
        recordsSaved = false;

        activity.aiPlayer.reset(cardCount, difficulty);
    }

    public int getTotalCount()
    {
        return cardCount;
    }

    public int getRemainingCount()
    {
        return remainingIndices.size();
    }

    public void scheduleComputerTurn()
    {
        // checkGameOver can write the records as a side effect. Example: a speed multiplier of 0.5
        // schedules the computer's first card after 700 ms.
        if (!playerTurn && !checkGameOver())
        {
            activity.computerController.scheduleCardTurn(1, (int) (1400 * GameOptions.getSpeedMultiplier()));
        }
    }

    public void markReady()
    {
        ready = true;
    }

    public void onSelectionTimeout()
    {
        // Counts one selected card back down, and only when none are left does the turn end. In
        // two-player mode the turn passes and the indicator updates after 800 ms scaled; in
        // single-player mode playerTurn is not changed here. The mismatch block then lifts, and if
        // it is the computer's turn its first card is scheduled.
        if (selectedCount != 0) { --selectedCount; }

        if (selectedCount == 0)
        {
            if (!singlePlayer) {
                playerTurn = !playerTurn;

                Handler handler = new Handler();
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        activity.gameView.updatePlayerIndicator();
                    }
                };
                handler.postDelayed(runnable, (long) (800 * GameOptions.getSpeedMultiplier()));
                activity.taskQueue.schedule(handler, runnable);
            }

            mismatchPending = false;

            if (!playerTurn)
            {
                activity.computerController.scheduleCardTurn(1, (int) (1200 * GameOptions.getSpeedMultiplier()));
            }
        }
    }

    public void setActivity(GameActivity a)
    {
        activity = a;
    }

    public void recordCard(Card card)
    {
        activity.aiPlayer.rememberCard(card);
    }

    public void shuffleCards()
    {
        int order[] = new int[cardCount];
        for (int i = 0; i < cardCount; ++i) {
            order[i] = i;
        }

        // Fisher-Yates shuffle of the ids 0 to cardCount-1.
        for (int i = order.length - 1; i > 0; --i)
        {
            int j = random.nextInt(i + 1);

            // The guard matters, because XOR-swapping an element with itself would zero it.
            if (j != i)
            {
                order[j] ^= order[i];
                order[i] ^= order[j];
                order[j] ^= order[i];
            }
        }

        int cardBackType = (int) PrefsStore.get(PrefKey.CARD_BACK_DESIGN);
        for (int i = 0; i < cardCount; ++i)
        {
            int cardIndex = order[i];
            Card card = new Card();
            String str = "";
            // The previous deck type gives only a rank, labelled with its number, and suit 0.
            if (isPreviousDeckType())
            {
                int rank = (cardIndex % 13) + 1;
                card.setFace(cardBackType, "" + rank, rank, 0, dealIndex);
            }
            else
            {
                // Example: cardIndex 27 gives rank 2, suit 3 and label 2, while cardIndex 12 gives
                // rank 13, suit 1 and label K.
                int rank = (cardIndex % 13) + 1;
                int suit = (cardIndex / 13) + 1;
                if (rank >= 2 && rank <= 10) {
                    str = "" + rank;
                } else {
                    switch (rank) {
                        case 1:
                            str = "A";
                            break;
                        case 11:
                            str = "J";
                            break;
                        case 12:
                            str = "Q";
                            break;
                        case 13:
                            str = "K";
                            break;
                    }
                }
                // The id is the slot the card lands in, which removeFromRemaining relies on to
                // find it in remainingIndices.
                card.setFace(cardBackType, str, rank, suit, dealIndex);
            }

            cards[dealIndex++] = card;
        }

        // Refills with every index from 0 to cardCount-1, clearing first so a redeal does not
        // repeat entries.
        if (remainingIndices != null) remainingIndices.clear();

        for (int i = 0; i < cardCount; ++i)
        {
            remainingIndices.add(i);
        }

    }

    public Card getCard(int i)
    {
        return cards[i];
    }

    public int getComputerMisses()
    {
        return computerMisses;
    }

    public int getComputerMatches() { return computerMatches; }

    public int getComputerBestStreak()
    {
        return computerBestStreak;
    }

    public int getComputerStreak()
    {
        return computerStreak;
    }

    public String getElapsedTime()
    {
        String result = "";
        int minutes = activity.gameView.getMinutes();
        int seconds = activity.gameView.getSeconds();

        // Formats minutes:seconds with two-digit seconds. Example: 3 and 7 give 3:07, and 0 and 60
        // roll over to 1:00; minutes of 0 or less show as 0.
        if(seconds >= 60) {
            seconds = 0;
            ++minutes;
        }

        String secStr = "" + seconds;
        if( seconds <= 9 )
            secStr = "0" + seconds;

        String minStr = "" + minutes;
        if( minutes <= 0 )
            minStr = "0";

        result = minStr + ":" + secStr;
        return result;
    }

    public boolean checkGameOver()
    {
        // The game is over when matches total half the cards, by integer division, so 52 cards end
        // at 26 matches. Running streaks are folded into the best streaks before the records are
        // written.
        if (playerMatches + computerMatches == (cardCount / 2))
        {
            if (playerStreak > playerBestStreak)
            {
                playerBestStreak = playerStreak;
            }

            if (computerStreak > computerBestStreak)
            {
                computerBestStreak = computerStreak;
            }

            // Once the game is over every later check only reports it; the records are written
            // once, or the second write would find no improvement over the first.
            if (recordsSaved)
            {
                return true;
            }
            recordsSaved = true;

            stats.updateBestMatchRate(getPlayerPercent());
            stats.updateBestMisses(playerMisses);
            stats.updateBestScore(playerMatches);
            stats.updateBestStreak(playerBestStreak);

            // Best time is recorded only when the player won outright.
            if (compareScores() == 1)
            {
                stats.updateBestTime(activity.gameView.getMinutes(), activity.gameView.getSeconds());
            }

            return true;
        }

        return false;
    }

    public int compareScores()
    {
        // 1 means the player leads, 0 a tie and 2 the computer leads.
        return playerMatches > computerMatches ? 1 : (playerMatches == computerMatches ? 0 : 2);
    }

    public boolean isPlayerTurn()
    {
        return playerTurn;
    }

    public boolean isSinglePlayer()
    {
        return singlePlayer;
    }

    public boolean isPreviousDeckType()
    {
        // True when the stored deck type equals 2.
        return (int) PrefsStore.get(PrefKey.DECK_TYPE_PREVIOUS) == 2;
    }

    public int getTurnState()
    {
        return turnState;
    }

    public int getPlayerPercent()
    {
        // 6 matches and 2 misses give 75. With no attempts the float division is 0/0, which is
        // NaN, and the int cast turns it into 0.
        return (int) (((float)playerMatches / (playerMisses + playerMatches)) * 100);
    }

    public int getPlayerMisses()
    {
        return playerMisses;
    }

    public int getPlayerMatches()
    {
        return playerMatches;
    }

    public int getPlayerBestStreak()
    {
        return playerBestStreak;
    }

    public Card pickRandomReadyCard()
    {
        // Returns null when nothing remains or the drawn card is not selectable; it does not draw
        // again.
        int i = pickRandomRemainingIndex();

        Card result = null;

        if (i != -1)
        {
            Card c = cards[i];

            if (c.isSelectable())
            {
                result = c;
            }
        }

        return result;
    }

    public int pickRandomRemainingIndex()
    {
        // Gives -1 when the list is null or empty; otherwise it returns a uniformly drawn card id.
        int index = -1;

        if (remainingIndices != null && remainingIndices.size() > 0)
        {
            int j = random.nextInt(remainingIndices.size());
            index = remainingIndices.get(j);
        }

        return index;
    }

    public BestRecords getStats()
    {
        return stats;
    }

    public void advanceTurn()
    {
        // Needs firstCard and secondCard set. The first call only records that slot 1 is done. The
        // second credits a match and a streak step to whoever's turn it is, unloads the pair and
        // removes it from the board and from the AI's memory. On the computer's turn it then
        // schedules the next card after 1350 ms scaled, unless the game is over.
        if (turnState == 0)
        {
            turnState = 1;
        }
        else if (turnState == 1)
        {
            turnState = 0;

            if (playerTurn)
            {
                ++playerMatches;
                ++playerStreak;
            }
            else
            {
                ++computerMatches;
                ++computerStreak;
            }

            selectedCount = 0;

            // TODO: sincronizar

            firstCard.unload();
            secondCard.unload();

            removeFromRemaining(firstCard);
            removeFromRemaining(secondCard);

            activity.aiPlayer.forgetCard(firstCard);
            activity.aiPlayer.forgetCard(secondCard);

            GameOptions.getSpeedMultiplier();

            setMismatchPending(false);

            if (!playerTurn)
            {
                int delay = (int) (1350 * GameOptions.getSpeedMultiplier());

                if (!checkGameOver())
                {
                    activity.computerController.scheduleCardTurn(1, delay);
                }
            }
        }
    }

    /**
     * Selection needs the player's turn, at most one card already selected and no pending
     * mismatch. While not ready, gameView is notified on every call.
     */
    public boolean canSelectCard()
    {
        boolean result = true;
        result = result && playerTurn;
        result = result && selectedCount <= 1 ;
        result = result && !mismatchPending ;

        if(!ready)
        {
            activity.gameView.refreshPlayerIndicator();
            result = false;
        }

        return result;
    }

    public boolean hasPendingMismatch()
    {
        // Only the human's turn counts, and only while the two ranks differ.
        return playerTurn && mismatchPending && firstSelectionValue != secondSelectionValue;
    }

    public void restart()
    {
        resetGame();
    }

    public void setSinglePlayer(boolean value)
    {
        this.singlePlayer = value;
        PrefsStore.put(PrefKey.SINGLE_PLAYER_GAME, value);
    }

    public void setMismatchPending(boolean mismatchPending)
    {
        this.mismatchPending = mismatchPending;
    }

    public int getComputerPercent()
    {
        // Same rule as getPlayerPercent, including 0 when the computer has no attempts.
        return (int) (((float)computerMatches / (computerMisses + computerMatches)) * 100);
    }


    
    public Card getSelectedCard(int index)
    {
        // Any index other than 2 gives the first card.
        Card c = firstCard;
        
        if (index == 2)
        {
            c = secondCard;
        }

        return c;
    }

    public CardFragment getSelectedView(int index)
    {
        CardFragment v = firstView;
        if (index == 2)
        {
            v = secondView;
        }

        return v;
    }
    
    public void setCardCount(int count)
    {
        // Discards the previous cards and remaining ids, so shuffleCards must follow to fill them.
        cardCount = count;
        dealIndex = 0;
        cards = new Card[cardCount];
        remainingIndices = new ArrayList<Integer>();
    }
    
    public boolean hasHint(int turnIndex)
    {
        // Turn 1 or 2 reports that slot's flag; any other value gives false.
        return (turnIndex == 1 ? hintPlayer1 : (turnIndex == 2 && hintPlayer2));
    }

    public void recordSelection(int suit, int rank)
    {
        // A third call while two cards are selected is ignored. Only ranks are compared, so cards
        // of different suits match.
        if (selectedCount == 0)
        {
            firstSelectionValue = rank;
            ++selectedCount;
        }
        else if (selectedCount == 1)
        {
            secondSelectionValue = rank;

            ++selectedCount;

            onMatchCheck();
        }
    }

    public boolean isSelectedCard(Card card)
    {
        boolean result = false;

        if (selectedCount == 1)
        {
            result = card == firstCard;
        }
        else if (selectedCount == 2)
        {
            result = card == firstCard || card == secondCard;
        }

        return result;
    }

    public void setSelectedCard(Card card)
    {
        // Must run before recordSelection for the same card, since it picks the slot from
        // selectedCount before that call raises it.
        if (selectedCount == 0)
        {
            firstCard = card;
        }
        else if (selectedCount == 1)
        {
            secondCard = card;
        }
    }

    private void clearHint(int turn)
    {
        if (turn == 1) { hintPlayer1 = false; } else if (turn == 2) { hintPlayer2 = false; }
    }

    public int findNearestRemaining(int currentIndex, int direction)
    {
        // Steps from currentIndex+direction onward in the direction of travel to the first
        // remaining id. If that runs off the board, it walks back from the target the other way,
        // and if that fails too, currentIndex comes back even when it is not remaining. Example:
        // with remaining {3, 8}, 10 cards and current 5, direction 2 tries 7 and then finds 8, and
        // direction -2 finds 3 at once. With only {8} and direction -1, the search runs off at -1
        // and the reverse walk from 4 reaches 8.
        int targetIndex;
        targetIndex = currentIndex + direction;
        int searchIndex = targetIndex;

        while (!remainingIndices.contains(searchIndex))
        {
            if (direction < 0) { --searchIndex; } else { ++searchIndex; }

            if (searchIndex < 0 || searchIndex >= cardCount)
            {
                break;
            }
        }

        if (searchIndex < 0 || searchIndex >= cardCount)
        {
            while (!remainingIndices.contains(targetIndex))
            {
                // reverse
                if (direction < 0) { ++targetIndex; } else { --targetIndex; }

                if (targetIndex < 0 || targetIndex >= cardCount)
                {
                    break;
                }
            }
        }
        else
        {
            targetIndex = searchIndex;
        }

        if (targetIndex < 0 || targetIndex >= cardCount)
        {
            targetIndex = currentIndex;
        }

        return targetIndex;
    }

    public void onHintUsed(int turn)
    {
        // Updates that slot through gameView, clears its flag and advances the turn; the second of
        // the two calls credits the match.
        if (turn == 1)
        { activity.gameView.updateCards(1); clearHint(1); }
        else if (turn == 2)
        { activity.gameView.updateCards(2); clearHint(2); }

        advanceTurn();
    }

    public void setDifficulty(float s)
    {
        difficulty = s;
    }

    public void onMatchCheck()
    {
        if (firstSelectionValue == secondSelectionValue)
        {
            hintPlayer1 = true;
            hintPlayer2 = true;

            int delay = (int) (700 * GameOptions.getSpeedMultiplier());

            // Locks taskQueue for the first delay; the unlock runs at 700 ms scaled.
            activity.taskQueue.setLocked(true);
            Handler handler = new Handler();
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    activity.taskQueue.setLocked(false);
                }
            };


            handler.postDelayed(runnable, delay);
            activity.taskQueue.schedule(handler, runnable);

            Runnable first = new Runnable() {
                @Override
                public void run() {
                    onHintUsed(1);
                }
            };
            // Slot 1 resolves 500 ms scaled after the unlock and slot 2 1000 ms scaled after it,
            // so advanceTurn runs for slot 1 first. At multiplier 1: unlock at 700 ms, slot 1 at
            // 1200 ms, slot 2 at 1700 ms.
            handler.postDelayed(first, (int) (500 * GameOptions.getSpeedMultiplier()) + delay);
            activity.taskQueue.schedule(handler, first);

            int secondDelay = (int) (1000 * GameOptions.getSpeedMultiplier());
            Runnable second = new Runnable() {
                @Override
                public void run() {
                    onHintUsed(2);
                }
            };
            handler.postDelayed(second, delay + secondDelay);
            activity.taskQueue.schedule(handler, second);
        }
        else
        {
            // A miss ends the missing side's streak after folding it into that side's best streak.
            // The computer's flip-back comes after 1100 ms scaled, the player's after 1600 ms.
            if (!playerTurn)
            {
                ++computerMisses;

                if (computerStreak > computerBestStreak) { computerBestStreak = computerStreak; }
                computerStreak = 0;

                activity.computerController.scheduleCardFlip(1, (int) (1100 * GameOptions.getSpeedMultiplier()));
            } else {
                ++playerMisses;

                if (playerStreak > playerBestStreak) {
                    playerBestStreak = playerStreak;
                }

                playerStreak = 0;

                activity.playerController.armPending();
                activity.playerController.scheduleFlip(1, (int) (1600 * GameOptions.getSpeedMultiplier()));
            }

            // Only the player's miss blocks further selections, until onSelectionTimeout clears
            // the flag.
            if (playerTurn) {
                mismatchPending = true;
            }
        }
    }

    public void setFirstView(CardFragment v)
    {
        // Picks the slot from selectedCount the same way as setSelectedCard, so it must also run
        // before recordSelection.
        if (selectedCount == 0)
        {
            firstView = v;
        }
        else if (selectedCount == 1)
        {
            secondView = v;
        }
    }

    public void setCardView(Card c, CardFragment piece)
    {
        // Matched by reference; a card that is neither selected card is ignored.
        if (c == firstCard)
        {
            firstView = piece;
        }
        else if (c == secondCard)
        {
            secondView = piece;
        }
    }

    public void releaseViews() {
        if (this.getActivity() == null) {
            this.isAdded();
        }

        // Redraws each selected view only while its fragment is still added.
        if (firstView != null && firstView.isFragmentAdded())
        {
            firstView.redraw();
        }

        if (secondView != null && secondView.isFragmentAdded())
        {
            secondView.redraw();
        }
    }

    public void removeFromRemaining(Card card)
    {
        if (remainingIndices.contains(card.getCardId()))
        {
            // The Integer cast selects remove(Object), so the id is removed by value; an int
            // argument would remove by position.
            remainingIndices.remove((Integer) card.getCardId());
        }

        // Once 6 or fewer cards remain the interstitial is shown, once per game, since resetGame
        // clears warned.
        if(remainingIndices != null && remainingIndices.size() <= 6 && !warned )
        {
            activity.controller.showInterstitial();
            warned = true;
        }
    }

    public void refreshCards(int backDesign)
    {
        // Applies the new back to every card and re-adds backs for loaded cards, skipping the
        // selected ones whose faces are up.
        for (int i = 0; i < cardCount; ++i)
        {
            Card card = cards[i];

            card.setState(backDesign);

            if (selectedCount == 1)
            {
                if (firstCard != card)
                {
                    if (card.isLoaded())
                    {
                        activity.controller.addCardBack(card);
                    }
                }
            }
            else if (selectedCount == 2)
            {
                if (firstCard != card && secondCard != card)
                {
                    if (card.isLoaded())
                    {
                        activity.controller.addCardBack(card);
                    }
                }
            }
            else
            {
                if (card.isLoaded())
                {
                    activity.controller.addCardBack(card);
                }
            }
        }

        activity.gameView.updatePlayerIndicator();
    }

    public void setSelectedCardFromDeck(int slotId)
    {
        // Slot 1 must come before slot 2, since the AI avoids the first pick through the card it
        // stored then. The chosen card is shown only when not dealing.
        Card card = activity.aiPlayer.chooseCard(slotId);

        if (slotId == 1)
        {
            firstCard = card;

            // TODO invertir control

            if (!activity.controller.isDealing())
            {
                activity.computerController.showCardFragment(firstCard);
            }
        }
        else if (slotId == 2)
        {
            secondCard = card;
            if (!activity.controller.isDealing())
            {
                activity.computerController.showCardFragment(secondCard);
            }
        }
    }

}
