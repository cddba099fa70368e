/*
 * Holds a board grid: column and row counts with a pixel size for each column and row, spacing, a
 * board position, a per-cell flag grid and a dirty flag. The size arrays start null, so
 * setColumnSizes and setRowSizes must run before initCells or the offset getters read them.
 */
package com.valvano.memorygame.display;

import com.valvano.memorygame.GameActivity;

public class BoardLayout
{
	int columnCount;
	int rowCount;
	/**
	 * Length equals the count last passed to the matching size setter; entries past the caller's
	 * array stay 0.
	 */
	int columnSizes[];
	int rowSizes[];
	boolean cells[][];
	int positionX, positionY;
	int spacingX, spacingY;
	/**
	 * True from each layout until the card front sizes have been computed for it.
	 */
	boolean dirty = true;

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	// TODO: crear superclase no dependiente de android
	public void setActivity(GameActivity a)
	{

	}
	
	public int getPositionY()
	{
		return positionY;
	}
	
	public int getPositionX()
	{
		return positionX;
	}
	
	public int getRowCount()
	{
		return rowCount;
	}

	public int getColumnCount()
	{
		return columnCount;
	}

	public void initCells()
	{
		// Indexed [column][row], and every cell starts true; it uses the current counts, so call
		// it after the size setters.
		cells = new boolean[columnCount][rowCount];
		for (int i = 0; i < columnCount; ++i) {
			for (int j = 0; j < rowCount; ++j) {
				cells[i][j] = true;
			}
		}
	}

	public void setPosition(int x, int y)
	{
		positionY = y;
		positionX = x;
	}

	public void resetLayout(int borderPadding)
	{
		// Only sets the flag back to true so the card front sizes get computed again.
		dirty = true;

	}

	public int getColumnOffset(int i, boolean includeSpacing)
	{
		int result = 0;

		// An index at or past the array length gives 0 instead of throwing, though a negative one
		// still throws. Example: sizes {40, 50} and i = 2 with spacing gives just the spacing.
		result = i < columnSizes.length ? columnSizes[i] : 0;

		if (includeSpacing)
			result += spacingY;

		return result;
	}

	public void setSpacing(int left, int top, int right, int bottom)
	{
		spacingX = left;
		spacingY = top;
	}

	public int getRowOffset(int i, boolean includeSpacing)
	{
		int result = 0;

		result = i < rowSizes.length ? rowSizes[i] : 0;

		if (includeSpacing)
			result += spacingX;

		return result;
	}

	public void setColumnSizes(int columns, int columnSizes[])
	{

		this.columnCount = columns;
		// The input must not be longer than columns or the copy throws; a shorter one leaves the
		// trailing sizes 0. Example: columns 4 and {30, 30} give {30, 30, 0, 0}.
		this.columnSizes = new int[this.columnCount];
		for (int i = 0; i < columnSizes.length; ++i) {
			this.columnSizes[i] = columnSizes[i];
		}
	}

	public void setRowSizes(int rows, int rowSizes[])
	{
		rowCount = rows;
		this.rowSizes = new int[rowCount];
		for (int i = 0; i < rowSizes.length; ++i) {
			this.rowSizes[i] = rowSizes[i];
		}
	}

	public void updateSize(int columns, int rows)
	{

	}
}
