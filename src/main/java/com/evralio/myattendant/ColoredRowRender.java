package com.evralio.myattendant;

import java.awt.Color;
import java.awt.Component;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Cell renderer that colours a row's text depending on a condition.
 */
public class ColoredRowRender extends DefaultTableCellRenderer
{
	/**
	 * Each condition source is optional. With neither a judge nor a condition index, every row
	 * uses foregroundColor.
	 */
	private Color foregroundColor = Color.black;
	private Color conditionForegroundColor = Color.black;
	private int conditionIndex = -1;
	private String conditionValue = "";
	private ColorJudge judge;

	/**
	 * Constructor
	 * @param foregroundColor Color
	 */
	public ColoredRowRender(final Color foregroundColor)
	{
		this.foregroundColor = foregroundColor;
	}

	/**
	 * Constructor
	 * @param foregroundColor Color
	 * @param conditionForegroundColor Color
	 * @param judge ColorJudge
	 */
	public ColoredRowRender(final Color foregroundColor,
			final Color conditionForegroundColor, final ColorJudge judge)
	{
		this.foregroundColor = foregroundColor;
		this.conditionForegroundColor = conditionForegroundColor;
		this.judge = judge;
	}

	/**
	 * Constructor
	 * @param foregroundColor Color
	 * @param conditionForegroundColor Color
	 * @param conditionIndex int
	 * @param conditionValue String
	 */
	public ColoredRowRender(final Color foregroundColor,
			final Color conditionForegroundColor, final int conditionIndex,
			final String conditionValue)
	{
		this.foregroundColor = foregroundColor;
		this.conditionForegroundColor = conditionForegroundColor;
		this.conditionIndex = conditionIndex;
		this.conditionValue = conditionValue;
	}

	/**
	 * Renders the row.
	 * @param table JTable
	 * @param value Object
	 * @param isSelected boolean
	 * @param hasFocus boolean
	 * @param row int
	 * @param column int
	 * @return Component
	 */
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column)
	{
		// The call to super sets the text, background and selection state first. Only the
		// foreground is overridden afterwards.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// A judge takes precedence over conditionIndex and conditionValue when both are set. It
		// requires the table model to be a DefaultTableModel, because the whole row vector is
		// passed to the judge.
		if (judge != null)
		{
			// Row is a view index, while the model is read directly. Under sorting or filtering
			// the wrong row could be judged.
			if (judge.isColored(((DefaultTableModel) table.getModel())
					.getDataVector().get(row)))
				setForeground(conditionForegroundColor);
			else
				setForeground(foregroundColor);
		} else
		{
			if (conditionIndex < 0)
				setForeground(foregroundColor);
			else
			{
				// A null cell value at conditionIndex matches only a null conditionValue. A match
				// needs the cell object to equal conditionValue, so for example Integer 3 does not
				// equal "3".
				if (Objects.equals(table.getValueAt(row, conditionIndex), conditionValue))
					setForeground(conditionForegroundColor);
				else
					setForeground(foregroundColor);
			}
		}
		return this;
	}

	/**
	 * ColorJudge
	 */
	public interface ColorJudge
	{
		/**
		 * Checks condition
		 * @param rowData Object
		 * @return boolean
		 */
		boolean isColored(final Object rowData);
	}
}
