package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.util.AbstractType;

/**
 * What happens to changes when an item or inspector is closed (OlInspectorClose).
 */
public class InspectorClose
extends AbstractType
{
	/**
	 * SAVE is 0 and DISCARD is 1; swapping them would change which edits are kept.
	 */
	public static final InspectorClose SAVE = new InspectorClose(0);
	public static final InspectorClose DISCARD = new InspectorClose(1);
	public static final InspectorClose PROMPT_FOR_SAVE = new InspectorClose(2);

	private InspectorClose (int value)
	{
		super(value);
	}
}
