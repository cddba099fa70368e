/*
 * Plays the computer side: it remembers flipped cards in the order seen and picks the card for the
 * first and second flip of a turn. knownCards lists seen cards oldest first, and ages and
 * distances are kept at the same length and read by the same positions. analyze counts pairs and
 * links each newer card to its nearest older same-rank partner; chooseCandidate scores those links
 * by age and may pass the best one up at random; chooseCard turns the result into a Card. Misses,
 * streaks, remaining cards and lookups come from activity.state, so setActivity must precede reset
 * and any pick.
 */
package com.valvano.memorygame.game;

import com.valvano.memorygame.GameActivity;

import java.util.ArrayList;
import java.util.Random;

// class to pick Cards

public class AiPlayer
{
	ArrayList<Card> knownCards;
	ArrayList<Integer> distances;
	ArrayList<Integer> ages;
	int rankCounts[];
	int pairsAvailable;
	float aggression;
	int bestIndex;
	int score;
	int rankTypes;
    Card lastCard;
	Random random = new Random();
	GameActivity activity;

	private void incrementAges()
	{
		for (int i = 0; i < ages.size(); ++i)
		{
			int nAge = ages.get(i) + 1;
			ages.set(i, nAge);
		}
	}

	public void setActivity(GameActivity a)
	{
		activity = a;
	}

	/**
	 * Counts known cards per rank, with rank r in slot r-1, then turns each count into the pairs
	 * it holds: 2 or 3 give 1, 4 give 2, fewer give 0. pairsAvailable is their sum.
	 */
	public void countRanks()
	{
		pairsAvailable = 0;

		rankCounts = new int[rankTypes];

		for (int i = 0; i < knownCards.size(); ++i)
		{
			int r = knownCards.get(i).getRank();

			++rankCounts[r - 1];
		}

		for (int i = 0; i < rankTypes; ++i)
		{
			int c = rankCounts[i];
			if (c == 0)
			{
				rankCounts[i] = 0;
			}
			else if (c == 1)
			{
				rankCounts[i] = 0;
			}
			else if (c == 2)
			{
				rankCounts[i] = 1;
				++pairsAvailable;
			}
			else if (c == 3)
			{
				rankCounts[i] = 1;
				++pairsAvailable;
			}
			else if (c == 4)
			{
				rankCounts[i] = 2;
				++pairsAvailable;
				++pairsAvailable;
			}
		}
	}

	/**
	 * A new card is appended with distance and age 0, while a known one moves to the end with its
	 * age reset and its distance entry left in place. Every age then grows by one, so the card
	 * just seen has age 1.
	 */
	public void rememberCard(Card card)
	{
		if (!knownCards.contains(card))
		{
			knownCards.add(card);
			// default value 0
			distances.add(0);
			ages.add(0);
		}
		else
		{
			int index = knownCards.indexOf(card);
			knownCards.remove(card);
			knownCards.add(card);
			ages.remove(index);
			ages.add(0);
			knownCards.indexOf(card);
		}

		incrementAges();
	}

	public void forgetCard(Card card)
	{
		if(knownCards.contains(card))
		{
			int index = knownCards.indexOf(card);
			knownCards.remove(card);
			// Keeps distances the same length as the other two lists; computeDistances rewrites
			// its entries by position.
			distances.remove(0);
			ages.remove(index);
		}
	}

	public boolean isEarlyGame()
	{
		// Early game means fewer than 7 misses counted across both sides together.
		return activity.state.getComputerMisses() + activity.state.getPlayerMisses() < 7 ? true : false;
	}

	public boolean shouldAttemptMatch()
	{
		boolean result = false;

		int streak = activity.state.getComputerStreak();

		int computerMisses = activity.state.getComputerMisses();
        // 0 - 5 = 1
        // 6 - 15 = 2
        // 16 - 29 = 3
        // 30 - 44 = 4


		result = computerMisses < 45;

        if(computerMisses < 45)
        {
            if(computerMisses >= 30) {
                result = streak >= 4;
            } else if(computerMisses >= 16) {
                result = streak >= 3;
            } else if(computerMisses >= 6) {
                result = streak >= 2;
            } else {
                result = streak >= 1;
            }
        }

        // With 45 or more computer misses the result is false, and it is also false once 4 or
        // fewer cards remain. Example: 10 misses and a streak of 1 give false, while a streak of 2
        // gives true.
        if(activity.state.getRemainingCount() > 4 )
        {
        } else {
            result = false;
        }

		return result;
	}

	public Card pickUnknownCard()
	{
		int rnCard = activity.state.pickRandomRemainingIndex();

		Card result = activity.state.getCard(rnCard);

		// Draws again until a loaded card comes up, so at least one loaded card must remain among
		// the remaining ids.
		while (!result.isLoaded())
		{
			rnCard = activity.state.pickRandomRemainingIndex();
			result = activity.state.getCard(rnCard);
		}

		return result;
	}

	/**
	 * Returns -2 when no linked pair exists and -1 when the roll passes the best pair up;
	 * otherwise it returns the index of that pair's newer card. The best index and scaled score
	 * are kept for chooseCard.
	 */
	public int chooseCandidate()
	{
		analyze();

		int[] scores = new int[distances.size()];


		boolean success = false;
		int bestIndex = 0;


        // loop trough known distances and store the results on a candidates array
		for (int i2 = distances.size() - 1; i2 >= 0; --i2)
		{
			if (distances.get(i2) != 0)
			{


				// Mean age of the two partners times ten, truncated: ages 3 and 6 give 45, so
				// pairs seen longer ago score higher.
				scores[i2] = (int) ((ages.get(i2) + ages.get(i2 - distances.get(i2))) / 2f * 10);

				success = true;
			}
			else
			{
				scores[i2] = 0;
			}
		}

		int lowestScore = 99999999;
		for (int j = 0; j < scores.length; ++j)
		{
			// The lowest positive score wins, favouring the freshest pair; with <= a tie goes to
			// the later index.
			if (scores[j] <= lowestScore && scores[j] > 0)
			{
				lowestScore = scores[j];
				bestIndex = j;
			}
		}

		int roll = nextRandomPercent();
		int scaledScore = 999;
		boolean chooseNew = false;
		if (scores.length >= bestIndex + 1)
		{
			// choose card
			scaledScore = scores[bestIndex];
			// The compound assignment truncates back to int: 45 with aggression 1.5 gives 67, and
			// rolls 0 to 66 (67 of 101 outcomes) then pass the pair up.
			scaledScore *= aggression;

			if (roll < scaledScore)
			{
				chooseNew = true;
			}
		}

		this.bestIndex = bestIndex;
		this.score = scaledScore;

		return success == false ? -2 : (chooseNew ? -1 : bestIndex);
	}

	public void analyze()
	{
		refreshState();
		updatePriorities();
		countRanks();
		computeDistances();
		updateStrategy();
	}

	public void reset(int ranks, float aggression)
	{
		knownCards = new ArrayList<Card>();
		distances = new ArrayList<Integer>();
		ages = new ArrayList<Integer>();
		rankCounts = new int[rankTypes];
		rankTypes = 13;

		if (activity.state.isPreviousDeckType())
		{
			rankTypes = 13;
		}

		this.aggression = aggression;
	}

	public int nextRandomPercent()
	{
		Random r = new Random();
		return r.nextInt(101);
	}

	/**
	 * Walks from newest to oldest, giving each card whose rank still has an unused pair the gap
	 * back to its nearest older same-rank card. Example: ranks [5, 3, 5] give distance 2 at index
	 * 2 and 0 elsewhere, since rank 5 holds one pair and rank 3 none. A card with no older partner
	 * keeps its previous value.
	 */
	public void computeDistances()
	{
		int[] pairsLeft = new int[rankTypes];
		for (int i = 0; i < rankTypes; ++i)
		{
			pairsLeft[i] = rankCounts[i];
		}

		for (int i = knownCards.size() - 1; i >= 0; --i)
		{
			Card c = knownCards.get(i);

			int rank = c.getRank();

			if (pairsLeft[rank - 1] <= 0)
			{
				distances.set(i, 0);
				continue;
			}

			boolean success = false;
			Card c2 = null;
			int lastRankIndex = i;
			for (int j = i - 1; j >= 0; --j)
			{
				c2 = knownCards.get(j);

				int r2 = c2.getRank();

				if (r2 == rank)
				{
					lastRankIndex = j;
					success = true;
					break;
				}
			}

			if (success)
			{
				int index = i;
				index -= lastRankIndex;

				distances.set(i, index);

				--pairsLeft[rank - 1];
			}
		}
	}

	public int randomOffset()
	{
		int result = 0;


		result = random.nextInt(5);

		// Draws 0 to 4 and rejects 2, so the result is -2, -1, 1 or 2, never 0.
		while (result - 2 == 0 )
		{
			result = random.nextInt(5);
		}

		result -= 2;

		return result;
	}

	public boolean isSameRankAsLast(Card card)
	{
		boolean result = false;

        result = card.getRank() == lastCard.getRank();

		return result;
	}

	public int findIndexNear(int positionIndex, int offset)
	{
		return activity.state.findNearestRemaining(positionIndex, offset);
	}

	/**
	 * Slot 1 must be chosen before slot 2, because slot 1 sets lastCard, which slot 2 avoids and
	 * compares ranks with. Each slot runs chooseCandidate again, with a fresh analysis and roll.
	 */
	public Card chooseCard(int slot)
	{
		Card result = null;

		int i = -1;

		if (slot == 1)
		{
			i = chooseCandidate();
		}
		else if (slot == 2)
		{
			i = chooseCandidate();
		}

		if (i == -2 )
		{
			if (slot == 1)
			{
				result = pickUnknownCard();
                lastCard = result;
			}
			else if (slot == 2)
            {
                Card result2 = pickUnknownCard();

                while (result2 == lastCard || isRiskyCard(result2))
				{
					result2 = pickUnknownCard();
				}

                result = result2;
            }
		}
		else if (i == -1)
		{
		    // At a passed-up score of 50 or less the pick is the remaining id nearest bestIndex
		    // plus a nonzero offset of up to 2; above 50 it is random.
		    if (score <= 50 ) {
                if (slot == 1) {
                    int rn = findIndexNear(bestIndex, randomOffset());
                    Card result2 = activity.state.getCard(rn);

                    result = result2;
                    lastCard = result;
                } else if (slot == 2) {
                    int rn = findIndexNear(bestIndex, randomOffset());

                    Card result2 = activity.state.getCard(rn);
                    int emergency = 0;

                    while (result2 == lastCard || isRiskyCard(result2)) {
                        rn = findIndexNear(bestIndex, randomOffset());

                        result2 = activity.state.getCard(rn);

                        // After five rejected nearby tries, each further attempt draws a random
                        // card instead.
                        if (emergency >= 5) {
                            result2 = pickUnknownCard();
                        }
                        ++emergency;
                    }

                    result = result2;
                }
            } else {

                // more than 50
                if (slot == 1) {
                    result = pickUnknownCard();
                    lastCard = result;
                } else if (slot == 2) {

                    Card result2 = pickUnknownCard();

                    while (result2 == lastCard || isRiskyCard(result2)) {
                        result2 = pickUnknownCard();
                    }

                    result = result2;
                }
            }
		}
		else if( i >= 0 )
		{
			if (slot == 1)
			{
				result = knownCards.get(i);
				lastCard = result;
			}
			else if (slot == 2)
			{
				// When shouldAttemptMatch holds, the second pick is a random non-risky card rather
				// than the known partner. Otherwise it takes the partner distances[i] back,
				// falling back to card i if that partner is the first pick.
				if (shouldAttemptMatch())
				{
					Card result2 = pickUnknownCard();

					while (result2 == lastCard || isRiskyCard(result2))
					{
						result2 = pickUnknownCard();
					}

					result = result2;
				}
				else
				{
					result = knownCards.get(i - distances.get(i));
					if (result == lastCard)
					{
						result = knownCards.get(i);
					}
				}
			}
		}

		return result;
	}

	public boolean isRiskyCard(Card card)
	{
		// True for a card sharing the first pick's rank, either early in the game or while
		// shouldAttemptMatch holds.
		return isSameRankAsLast(card) && (isEarlyGame() || shouldAttemptMatch());
	}

	public void updateStrategy()
	{

	}

	public void updatePriorities()
	{

	}

	public void refreshState()
	{

	}
}
