/*
 * Plain holder for one card: its face (rank, suit, label, id), back design, board row, column and
 * pixel position, size limits, and flags for whether it is still in play and whether it can be
 * picked.
 */
package com.valvano.memorygame.game;

public class Card
{
	/**
	 * These stay 99 until setMaxSize changes them.
	 */
	private int maxWidth = 99, maxHeight = 99;
	// TODO according to card increase CardFragment size
	int frame;
	private int suit;
	private int rank;
	private int row;
	private int column;
	private int x;
	private int y;
	int backDesign;
	boolean selectable = true;
	/**
	 * Set by setFace and cleared by unload; GameFragment unloads matched cards, and AiPlayer skips
	 * unloaded ones.
	 */
	boolean loaded;
	int cardId;
	String label;
	
	// TODO add marker as a new card status
	
	public void setPosition(int r, int c, int x, int y)
	{
		row = r;
		column = c;
		this.x = x;
		this.y = y;
	}

	// TODO remove reference to backDesign here and create RandomCard
	public void setState(int backDesign)
	{
		// Changes only the back design, leaving the face and loaded state as they were.
		this.backDesign = backDesign;
	}

	public int getRank()
	{
		return rank;
	}

	public String getLabel()
	{
		return label;
	}

	public int getBackDesign()
	{
		return backDesign;
	}

	public int getSuit()
	{
		return suit;
	}

	public int getRow()
	{
		return row;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getFrame()
	{
		return frame;
	}

	public int getMaxHeight()
	{
		return maxHeight;
	}

	public int getMaxWidth()
	{
		return maxWidth;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public void unload()
	{
		loaded = false;
	}

	public int getCardId()
	{
		return cardId;
	}

	public void setMaxSize(int h, int w)
	{
		// Takes height first, then width.
		maxWidth = w;
		maxHeight = h;
	}

	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	public void setSelectable(boolean value)
	{
		selectable = value;
	}

	public void setFace(int backId, String label, int rank, int suit, int cardId)
	{
		backDesign = backId;
		this.rank = rank;
		this.label = label;
		this.suit = suit;
		this.cardId = cardId;
		// Filling in the face also marks the card loaded.
		loaded = true;
	}

	public int getColumn()
	{
		return column;
	}

}
