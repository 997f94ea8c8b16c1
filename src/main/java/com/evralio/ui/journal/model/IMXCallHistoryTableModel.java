/*
 * Feeds a grouped call-journal table from the call history manager. The constructor registers the
 * model as a history listener, and each event (new, updated, state change, removed) is checked
 * against a fresh CallHistoryFilter built from the stored filter code and params. The event then
 * adds, updates or removes a child row inside a group. Each group is keyed by a string taken from
 * the call according to the current grouping mode. setGroupMode and setFilterMode rebuild every
 * row from the manager's full history, while sortColumn rebuilds each group's children with the
 * new sort settings. Before an expanded group's children are cleared, its child entries in the
 * inherited rowMaps must be removed and a deletion event fired, so that the table view stays
 * aligned.
 */
package com.evralio.ui.journal.model;

import com.evralio.application.Application;
import com.evralio.ui.components.grouptable.GroupTableModel;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.SortableTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;

import java.util.Vector;

/**
 * Implements ICallHistory so the call history manager can push events into it, and
 * SortableTableModel so the table can ask it to re-sort.
 */
public class IMXCallHistoryTableModel extends
		GroupTableModel<IMXCallHistoryTableGroup, IMXCallHistoryTableItem>
		implements SortableTableModel, ICallHistory, ICallHistoryTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Grouping modes held in mode; only MODE_DATE gives its groups a separate rank value through
	 * getDateValue.
	 */
	public static final int MODE_DATE = 0;

	public static final int MODE_NUMBER = 1;

	public static final int MODE_LAST_FIRSTNAME = 2;

	public static final int MODE_FIRST_LASTNAME = 3;

	public static final int MODE_COMPANY = 4;

	/**
	 * setGroupMode writes this to the "journal_view" client setting, so it changes together with
	 * that setting.
	 */
	private int mode = MODE_DATE;

	/**
	 * Filter code and params are passed to every CallHistoryFilter the model builds; until
	 * setFilterMode is called they are 0 and the empty string.
	 */
	private int filter;

	private String params = "";

	/**
	 * Holds a model column id, already mapped through table.getRealColumnId; it is copied into
	 * each new table item together with desc.
	 */
	private int sortCol;

	private boolean desc;

	private CustomTable table;

	/**
	 * Default header set of 11 columns with a blank first column; it is kept unless
	 * Controller.systemType is 3.
	 */
	private String[] columnHeaders = {
			"",
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_date"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_time"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_cli"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_last_name"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_first_name"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_company"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_direction"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_talk_time"),
			Controller.getInstance().getDictionary().getPhrase(
					"call_complete"),
			Controller.getInstance().getDictionary().getPhrase(
					"domain") };

	private boolean showOpenCalls = true;

	/**
	 * When systemType is 3, the headers are replaced: showing open calls gives 12 columns, ending
	 * in call_info; hiding them gives 11 columns, where call_complete is dropped and call_info is
	 * appended. If listener registration throws, the error is only logged and the model never
	 * receives live events.
	 */
	public IMXCallHistoryTableModel(boolean showOpenCalls, CustomTable table) {
		this.showOpenCalls = showOpenCalls;
		if (Controller.systemType == 3) {
			if (showOpenCalls) {
				String[] columnHeaders = {
						"",
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_date"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_time"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_cli"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_last_name"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_first_name"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_company"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_direction"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_talk_time"),
						Controller.getInstance().getDictionary().getPhrase(
								"call_complete"),
						Controller.getInstance().getDictionary().getPhrase(
								"domain"),
						Controller.getInstance().getDictionary().getPhrase(
								"call_info") };
				this.columnHeaders = columnHeaders;
			} else {
				String[] columnHeaders = {
						"",
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_date"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_time"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_cli"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_last_name"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_first_name"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_company"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_direction"),
						Controller.getInstance().getDictionary().getPhrase(
								"table_headings_talk_time"),
						Controller.getInstance().getDictionary().getPhrase(
								"domain"),
						Controller.getInstance().getDictionary().getPhrase(
								"call_info") };
				this.columnHeaders = columnHeaders;
			}
		}
		this.table = table;
		try {
			Controller.getInstance().getCallHistoryManager().addCallHistoryListener(
					this);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogError(this.getClass(),
					"Unable to addCallHistoryListener: " + e.getMessage());
		}
	}

	/**
	 * Linear search using equals on each group key; a null result is what tells addRow to create a
	 * new group.
	 */
	public IMXCallHistoryTableGroup getGroupByKey(Object _key) {
		for (int i = 0; i < getGroups().size(); i++) {
			IMXCallHistoryTableGroup gp = getGroups()
					.get(i);
			if (gp.getKey().equals(_key)) {
				return gp;
			}
		}
		return null;
	}

	/**
	 * The column count follows the header array chosen in the constructor, so it is 11 or 12.
	 */
	public int getColumnCount() {
		if (columnHeaders == null) {
			return 0;
		} else
			return columnHeaders.length;
	}

	/**
	 * Returns column names
	 *
	 * @param column
	 * @return String - column name
	 */
	public String getColumnName(int column) {
		if (columnHeaders == null) {
			return "";
		} else {
			column = table.getRealColumnId(column);
			return column < columnHeaders.length ? columnHeaders[column] : "";
		}
	}

	/**
	 * The column is mapped to a real id before it is stored, because new items receive sortCol as
	 * a model column.
	 */
	public synchronized void sortColumn(int col, boolean desc) {
		this.sortCol = table.getRealColumnId(col);
		this.desc = desc;

		Controller.getInstance().getLogger().LogDebug(
				getClass(),
				"sortColumn",
				"index:" + col + ", this.sortCol:" + sortCol + ", descOrder:"
						+ desc);

		// Each group is processed on its own; its row index is read before its children are
		// touched.
		for (int i = 0; i < getGroups().size(); i++) {
			IMXCallHistoryTableGroup gp = getGroups()
					.get(i);

			int groupIndex = getRowIndex(gp);

			if (gp.isExpanded()) {
				if (gp.getChildren().size() > 0) {
					// Child rows are removed from the last index back to groupIndex+1, so the
					// indices still to be removed do not shift. For example, a group at row 4 with
					// 3 children removes rows 7, 6 and 5, then fires a deletion for rows 5 to 7.
					for (int j = groupIndex + gp.getChildren().size(); j >= groupIndex + 1; j--) {
						rowMaps.remove(j);
					}

					fireTableRowsDeleted(groupIndex + 1, groupIndex
							+ gp.getChildren().size());
				}
			}
			// The children are copied before clearing, because they are re-added as new items that
			// carry the new sortCol and desc; the underlying CallHistoryItem is reused.
			Object[] items = gp.getChildren().toArray();
			gp.getChildren().clear();

			for (int j = 0; j < items.length; j++) {
				IMXCallHistoryTableItem t = (IMXCallHistoryTableItem) items[j];
				addItem(gp, new IMXCallHistoryTableItem(this.showOpenCalls, t
						.getDataItem(), this.sortCol, this.desc));
			}
		}

		// The selection is dropped because the row positions have changed.
		table.clearSelection();
	}

	/**
	 * A new call appears only if it passes the current filter.
	 */
	public void newItemsLoaded(CallHistoryItem item) {
		CallHistoryFilter cfilter = new CallHistoryFilter(this.filter,
				this.params);
		if (cfilter.isValid(item)) {
			addRow(item);
		}
	}

	/**
	 * For a call that still passes the filter, its talk time, contact, open flag, call attribute
	 * and params are copied onto the stored data item in every group that holds it. A call missing
	 * from all groups is only logged, not added. A call that now fails the filter is removed.
	 */
	public void infoUpdatedForItem(CallHistoryItem item) {
		CallHistoryFilter cfilter = new CallHistoryFilter(this.filter,
				this.params);
		if (cfilter.isValid(item)) {
			boolean updated = false;
			for (IMXCallHistoryTableGroup gp : this.groups) {
				IMXCallHistoryTableItem tItem = gp.getChildItem(item);
				if (tItem != null) {
					updated = true;

					tItem.getDataItem().setTalkTime(item.getTalkTime());
					tItem.getDataItem().setAssociatedContact(
							item.getAssociatedContact());
					tItem.getDataItem().set_isOpen(item.is_isOpen());
					tItem.getDataItem().setCallAttribute(
							item.getCallAttribute());
					tItem.getDataItem().setCallParam(item.getCallParam());
					tItem.getDataItem().setCallParamContact(
							item.getCallParamContact());

					if (item.getAssociatedContact() != null
							&& item.getAssociatedContact().getContactFullName() != null) {
						Controller.getInstance().getLogger().LogStandard(
								getClass(),
								"infoUpdatedForItem",
								"name:"
										+ item.getAssociatedContact()
												.getContactFullName()
										+ " updated");
					}
					Controller.getInstance().getLogger().LogStandard(
							this.getClass(),
							"infoUpdatedForItem",
							"item:" + item.getCallID() + ", updated");

					// Signals the group model that this row's data changed.
					updateItem(gp, tItem);
				}
			}

			if (!updated) {
				Controller.getInstance().getLogger().LogStandard(
						this.getClass(),
						"infoUpdatedForItem",
						"item:" + item.getCallID() + ", not updated");
			}
		} else {
			removeRow(item);
		}
	}

	public void itemRemoved(CallHistoryItem item) {
		removeRow(item);
	}

	/**
	 * Like infoUpdatedForItem, but only the open flag is copied across.
	 */
	public void stateUpdatedForItem(CallHistoryItem item) {
		Controller.getInstance().getLogger().LogStandard(
				getClass(),
				"stateUpdatedForItem",
				"call updated:" + item.getCallID() + ", is open:"
						+ item.is_isOpen());

		CallHistoryFilter cfilter = new CallHistoryFilter(this.filter,
				this.params);
		if (cfilter.isValid(item)) {
			for (IMXCallHistoryTableGroup gp : this.groups) {
				IMXCallHistoryTableItem tItem = gp.getChildItem(item);
				if (tItem != null) {
					Controller.getInstance().getLogger().LogStandard(
							getClass(),
							"stateUpdatedForItem",
							"is open for :" + item.getCallID() + ", "
									+ item.is_isOpen());

					tItem.getDataItem().set_isOpen(item.is_isOpen());
					updateItem(gp, tItem);
				}
			}
		} else {
			Controller.getInstance().getLogger().LogStandard(
					this.getClass(),
					"stateUpdatedForItem",
					"remove call " + item.getCallID() + " for filter:"
							+ this.filter);
			removeRow(item);
		}
	}

	/**
	 * The mode is saved before the rebuild; clearAll empties the model so that groups keyed under
	 * the old mode do not survive.
	 */
	public synchronized void setGroupMode(int mode) {
		this.mode = mode;
		Application.getInstance().getClientSettings().setInt("journal_view",
				this.mode);
		clearAll();
		setFullMode(this.mode, this.filter, this.params);
	}

	public int getGroupMode() {
		return this.mode;
	}

	/**
	 * Rebuild sequence: empty every group's children, add every history item that passes the
	 * filter through addRow, then drop the groups left empty. The group key comes from this.mode
	 * inside getGroupKey.
	 */
	private synchronized void setFullMode(int groupMode, int filter,
			String params) {
		CallHistoryFilter cfilter = new CallHistoryFilter(filter, params);
		Vector<CallHistoryItem> vct = Controller.getInstance()
				.getCallHistoryManager().getCallHistory();
		System.out.println("SIZE:" + vct.size());

		for (int i = 0; i < this.groups.size(); i++) {
			IMXCallHistoryTableGroup gp = this.groups.get(i);

			// Only expanded groups have child rows in rowMaps, so only they need row removal and a
			// deletion event; collapsed groups just lose their children.
			if (gp.isExpanded()) {

				int gpIndex = getRowIndex(gp);

				for (int j = gpIndex + gp.getChildren().size(); j >= gpIndex + 1; j--) {
					rowMaps.remove(j);
				}

				fireTableRowsDeleted(gpIndex + 1, gpIndex
						+ gp.getChildren().size());
				gp.getChildren().clear();
			} else {
				gp.getChildren().clear();
			}
		}

		// addRow may create groups for keys that did not exist before, or refill groups that were
		// emptied above.
		for (CallHistoryItem cItem : vct) {
			if (cfilter.isValid(cItem)) {
				addRow(cItem);
			}
		}
		// The loop walks backwards so that removing a group does not shift the groups still to be
		// checked. Empty groups, such as a date bucket with no matching calls, are deleted.
		for (int i = this.groups.size() - 1; i >= 0; i--) {
			IMXCallHistoryTableGroup gp = this.groups.get(i);
			{
				if (gp.getChildren().size() == 0) {
					this.removeGroup(gp);
				}
			}
		}
	}

	/**
	 * No clearAll is done here, so existing groups are kept and refilled, and the pruning in
	 * setFullMode drops the ones that end up empty.
	 */
	public synchronized void setFilterMode(int filter, String params) {
		this.filter = filter;
		this.params = params;
		setFullMode(this.mode, filter, params);
	}

	public int getFilterMode() {
		return this.filter;
	}

	public String getFilterParams() {
		return this.params;
	}

	/**
	 * The group is looked up by the key for the current mode and created when missing. In date
	 * mode, its second value is the rank from getDateValue; in other modes it is the key itself. A
	 * call already in the group, matched by its ID cast to int, is only refreshed through
	 * updateItem, so it is not duplicated.
	 */
	public synchronized void addRow(CallHistoryItem cItem) {
		String strKey = getGroupKey(cItem);
		IMXCallHistoryTableGroup gp = getGroupByKey(strKey);
		if (gp == null) {
			gp = new IMXCallHistoryTableGroup();
			if (this.mode == MODE_DATE) {
				gp.setKey(strKey, getDateValue(strKey));
			} else {
				gp.setKey(strKey, strKey);
			}
			addGroup(gp);
		}

		IMXCallHistoryTableItem item = gp
				.getChildItem((int) cItem.getCallID());
		if (item == null) {
			item = new IMXCallHistoryTableItem(this.showOpenCalls, cItem,
					this.sortCol, this.desc);
			addItem(gp, item);
		} else {
			updateItem(gp, item);
		}
	}

	/**
	 * Number mode uses the calling number for inbound calls and the called number otherwise. The
	 * name modes join the non-empty parts with one space. For example, surname "Surname" and first
	 * name "First" give "Surname First" or "First Surname", and if only one part is present it
	 * stands alone. Calls without a contact get "" and share one group. Company mode returns the
	 * contact's company as stored.
	 */
	private synchronized String getGroupKey(CallHistoryItem cItem) {
		String strKey = "";
		if (this.mode == MODE_DATE) {
			strKey = cItem.getDateKey();
		} else if (this.mode == MODE_NUMBER) {
			if (cItem.getDirection() == CallHistoryItem.CALL_DIRECTION.INBOUND) {
				strKey = cItem.getCallingNumber().getDisplayNumber();
			} else {
				strKey = cItem.getCalledNumber().getDisplayNumber();
			}
		} else if (this.mode == MODE_LAST_FIRSTNAME) {
			if (cItem.getAssociatedContact() != null) {
				String key = "";
				if (cItem.getAssociatedContact().getContactSurname().length() > 0) {
					key += cItem.getAssociatedContact().getContactSurname();
				}
				if (cItem.getAssociatedContact().getContactFirstname().length() > 0) {
					if (key.length() > 0) {
						key += " "
								+ cItem.getAssociatedContact()
										.getContactFirstname();
					} else {
						key += cItem.getAssociatedContact()
								.getContactFirstname();
					}
				}
				strKey = key;
			} else {
				strKey = "";
			}
		} else if (this.mode == MODE_FIRST_LASTNAME) {
			if (cItem.getAssociatedContact() != null) {
				String key = "";
				if (cItem.getAssociatedContact().getContactFirstname().length() > 0) {
					key += cItem.getAssociatedContact().getContactFirstname();
				}
				if (cItem.getAssociatedContact().getContactSurname().length() > 0) {
					if (key.length() > 0) {
						key += " "
								+ cItem.getAssociatedContact()
										.getContactSurname();
					} else {
						key += cItem.getAssociatedContact().getContactSurname();
					}
				}
				strKey = key;
			} else {
				strKey = "";
			}
		} else if (this.mode == MODE_COMPANY) {
			if (cItem.getAssociatedContact() != null) {
				strKey = cItem.getAssociatedContact().getContactCompany();
			} else {
				strKey = "";
			}
		}

		return strKey;
	}

	/**
	 * Groups and their children are scanned from the end. In each group, at most one child whose
	 * call ID matches is removed, after its open flag has been copied from the event. Groups
	 * emptied here are not removed.
	 */
	public synchronized void removeRow(CallHistoryItem cItem) {

		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"removeRow", "started");

		for (int i = getGroups().size() - 1; i >= 0; i--) {
			IMXCallHistoryTableGroup gp = getGroups()
					.get(i);
			// The children are copied to an array first, because removeItem changes the live child
			// list.
			Object[] arr = gp.getChildren().toArray();
			for (int j = arr.length - 1; j >= 0; j--) {
				IMXCallHistoryTableItem tItem = (IMXCallHistoryTableItem) arr[j];
				if (tItem.getDataItem().getCallID() == cItem.getCallID()) {
					tItem.getDataItem().set_isOpen(cItem.is_isOpen());
					removeItem(gp, tItem);
					break;
				}
			}
		}

		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"removeRow", "finished");
	}

	/**
	 * Maps a localized date-bucket phrase to a two-digit rank, from "00" for today to "15" for
	 * older. Zero padding makes text ordering agree with numeric ordering, for example "09" before
	 * "10".
	 */
	private String getDateValue(String key) {
		if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_today"))) {
			return "00";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_yesterday"))) {
			return "01";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_last_friday"))) {
			return "02";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_last_thursday"))) {
			return "03";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_last_wednesday"))) {
			return "04";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_last_tuesday"))) {
			return "05";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_last_monday"))) {
			return "06";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_last_sunday"))) {
			return "07";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_last_saturday"))) {
			return "08";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_last_week"))) {
			return "09";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_two_weeks"))) {
			return "10";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_three_weeks"))) {
			return "11";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_four_weeks"))) {
			return "12";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_five_weeks"))) {
			return "13";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_last_month"))) {
			return "14";
		} else if (key.equals(Controller.getInstance().getDictionary()
				.getPhrase("calls_journal_older"))) {
			return "15";
		}

		// Any key that matches no phrase gets the same rank as today.
		return "00";
	}
}
