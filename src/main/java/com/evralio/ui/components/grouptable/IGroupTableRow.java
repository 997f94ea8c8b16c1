/*
 * Marker type with no methods, shared by group and item rows.
 */
package com.evralio.ui.components.grouptable;

public interface IGroupTableRow {
}
