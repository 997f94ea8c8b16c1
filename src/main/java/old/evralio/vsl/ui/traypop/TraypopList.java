/*
 * Shows a stack of notification panels in an undecorated, always-on-top dialog anchored to the
 * bottom-right corner of the desktop. The inner list model keeps rows in its own vector, newest at
 * index 0, and after each insert or removal it resizes the dialog to the summed row heights. Row
 * heights come from asking the renderer for each row's component, except that minimized rows count
 * a fixed height. Mouse events on the list are turned into row-local coordinates and forwarded to
 * the row view's own MouseAdapter. A single shared tooltip dialog appears after a delay through a
 * short-lived thread. Most reads and writes of the row vector lock on that vector.
 */
package old.evralio.vsl.ui.traypop;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewTraypopPanelCommon;
import old.evralio.vsl.ui.traypop.newmodels.TraypopPanelLarge;
import old.evralio.vsl.ui.traypop.newmodels.TraypopPanelMinimized;
import old.evralio.vsl.ui.traypop.newmodels.TraypopPanelSmall;

/**
 * Dialog holding one ComponentList; its bounds are recomputed from the row heights whenever rows
 * change, so callers never size it directly.
 */
public class TraypopList extends JDialog {
	
	private TraypopListModel model;
	private TraypopNewRenderer renderer;
	
	/**
	 * List model whose overrides all work on the private vector below instead of the inherited
	 * storage, and which names the enclosing list as the event source.
	 */
	public class TraypopListModel extends DefaultListModel<NewTraypopModel> {
	    /**
	     * Holds the rows in display order, top first; the enclosing class locks on it and reads it
	     * directly when computing heights and searching.
	     */
	    private Vector<NewTraypopModel> items;
		public TraypopListModel() {
			super();
			items = new Vector<NewTraypopModel>();
		}
		
		
		/**
		 * @return the items
		 */
		public Vector<ITraypopModel> getItems() {
			// Copies into a new vector typed to the interface, so changes to the returned vector
			// do not reach the model.
			Vector<ITraypopModel> ttt = new Vector<ITraypopModel>();
			for (int i = 0; i < items.size(); i++) {
				ttt.add(items.get(i));
			}
			
			return ttt;
		}

		/**
		 * @return get current active tray pop
		 */
		public NewTraypopModel getCurrentActiveTraypop() {
			synchronized (items) {
				// Scans from the top, so when several rows are expanded the top-most one is
				// returned.
				for (int i = 0; i < items.size(); i++) {
					// modes 1 and 2 are the expanded (active) views
					if (items.get(i).getMode() == NewTraypopModel.MODE_SMALL || items.get(i).getMode() == NewTraypopModel.MODE_MAX)
						return items.get(i);
				}
				return null;
			}
		}
		


		@Override
		public void add(int index, NewTraypopModel element) {
			// Routed through insertElementAt so the insert also fires its event and resizes the
			// dialog.
			insertElementAt(element, index);
		}


		@Override
		public void clear() {
		    synchronized (items) {
		        // The length is taken before clearing because the removal event needs the old
		        // range; no resize follows, and removeAllTraypop hides the dialog instead.
		        int len = items.size();
		        items.clear();
		        if (len > 0) {
		            fireIntervalRemoved(list, 0, len);
		        }
		    }
		}
		
		@Override
		public NewTraypopModel elementAt(int index) {
			return getElementAt(index);
		}
		
		@Override
		public Enumeration<NewTraypopModel> elements() {
			return items.elements();
		}


		@Override
		public NewTraypopModel get(int index) {
			return getElementAt(index);
		}

		
		@Override
		public int indexOf(Object elem) {
			return items.indexOf(elem);
		}


		@Override
		public boolean isEmpty() {
			if (items.size() == 0) {
				return true;
			}
			return false;
		}


		@Override
		public NewTraypopModel set(int index, NewTraypopModel element) {
		    synchronized (items) {
		        // Replacing a row fires a change event only; the dialog is not resized here, so a
		        // row whose height changes needs updateRow.
		        items.set(index, element);
		        fireContentsChanged(list, index, index);
		    }
			return element;
		}


		@Override
		public void setElementAt(NewTraypopModel element, int index) {
		    synchronized (items) {
		        items.set(index, element);
		        fireContentsChanged(list, index, index);
		    }
		}


		@Override
		public int size() {
			return items.size();
		}


		@Override
		public NewTraypopModel getElementAt(int index) {
		    synchronized (elements()) {
		        // An empty model gives null instead of an exception; a non-empty model with an
		        // index outside the range still throws from Vector.get.
		        if (items.size() == 0) 
		    		return null;
		        return items.get(index);
                }
		}
		
		@Override
		public int getSize() {
		    synchronized (items) {
		    	return items.size();
		    }
		}

		@Override
		public void removeElementAt(int index) {
		    synchronized (items) {
		        // Indexes outside the range are ignored silently, with no event and no resize.
		        if (index < 0 || index >= items.size())
		            return;
		        items.remove(index);
		        fireIntervalRemoved(list, index, index);
		        // Each structural change ends with resetSize so the dialog height follows the
		        // rows.
		        resetSize();
		    }
		}
		
		@Override
		public void insertElementAt(NewTraypopModel element, int index) {
		    synchronized (items) {
		        items.insertElementAt(element, index);
		        fireIntervalAdded(list, index, index);
		        resetSize();
		    }
		}


		@Override
		public void addElement(NewTraypopModel element) {
		    synchronized (items) {
		        items.add(element);
		        fireIntervalAdded(list, items.size(), items.size());
		        resetSize();
		    }
		}


		@Override
		public boolean removeElement(Object obj) {
			// A null argument, as addTraypop may pass when no row is found, matches nothing unless
			// a null row is stored, and then false is returned.
			int index = items.indexOf(obj);
			if (index >= 0) {
			    items.remove(index);
			    fireIntervalRemoved(list, index, index);
			    resetSize();
			    return true;
			} else {
			    return false;
			}
		}


		@Override
		public void removeAllElements() {
			// Removing from the end keeps the remaining indexes valid; each removal fires its own
			// event and resize, so n rows mean n resizes.
			for (int i = items.size() - 1; i >= 0; i--) {
				removeElementAt(i);
			}
		}


		@Override
		public NewTraypopModel remove(int index) {
		    synchronized (items) {
		        if (index < 0 || index >= items.size())
		            return null;
		        NewTraypopModel t = items.get(index);
		        items.remove(index);
		        fireIntervalRemoved(list, index, index);
		        resetSize();
		        return t;
		    }
		}


		/**
		 * Get the least important Traypop model, according to its priority
		 * @return the least important traypop model
		 */
		public NewTraypopModel getLeastImportantTraypop() {
		    synchronized (items) {
		        // Strict less-than keeps the first row on a tie: priorities [5, 2, 2] give index
		        // 1, the upper of the two lowest rows. An empty model gives null.
		        int idx = -1;
		        int minPriority = Integer.MAX_VALUE;
		        for (int i = 0; i < items.size(); i++) {
		            if (items.get(i).getPriority() < minPriority) {
		                idx = i;
		                minPriority = items.get(i).getPriority();
		            }
		        }
		        if (idx >= 0) {
		            return items.get(idx);
		        } else {
		            return null;
		        }
		    }
		}
		
		
		
		/**
		 * Log the current items and their accumulated heights
		 */
		private void setVideoWindow() {
            // Runs only when Controller.systemType equals 9. It logs each row's class from the
            // bottom row up, then walks the rows in the same order adding heights with the rule
            // used by getExistingHeight. For example, a minimized row followed by a row of
            // preferred height 212 logs 38 and then 250. showVideo is not changed in this method,
            // so the last message is logged whenever the condition holds.
            if (Controller.systemType == 9) {
                int height = 0;
                synchronized (TraypopList.this.model.items) {
                    boolean showVideo = false;
                    for (int i = TraypopList.this.model.getSize() - 1; i >= 0; i--) {
                        NewTraypopModel m = TraypopList.this.model.items
                                .get(i);
                        Controller.getInstance().getLogger().LogStandard(
                                getClass(),
                                "setVideoWindow",
                                "current item:"
                                        + m.getClass().getCanonicalName());
                    }
                    for (int i = TraypopList.this.model.getSize() - 1; i >= 0; i--) {
                        NewTraypopModel m = TraypopList.this.model.items
                                .get(i);
                        Component comp = TraypopList.this.renderer
                                .getListCellRendererComponent(
                                        TraypopList.this.list, m, i, false,
                                        false);
                        // mode 0 is minimized
                        if (m.getMode() == NewTraypopModel.MODE_MIN) {
                            height += TRAYPOP_HEIGHT_MIN;
                        } else {
                            height += comp.getPreferredSize().getHeight();
                        }
                        Controller.getInstance().getLogger().LogStandard(
                                getClass(),
                                "setVideoWindow",
                                "model:"
                                        + m.getClass()
                                                .getCanonicalName()
                                        + ",height now:" + height);
                    }
                    if (!showVideo) {
                        Controller.getInstance().getLogger().LogStandard(
                                getClass(), "setVideoWindow",
                                "hide video");
                    }
                }
            }
		}
		
		
		/**
		 * ReSize when row updated or added
		 */
		private void resetSize() {
		    // Places the dialog so its bottom edge meets the desktop bottom and its right edge
		    // meets the desktop right: on a 1920×1040 desktop with rows totalling 250, the bounds
		    // become (1581, 790, 339, 250). The list fills the dialog because the content pane has
		    // no layout.
		    synchronized (items) {
		        int height = TraypopList.this.getExistingHeight();
		        Rectangle r = GraphicsTools.getDesktopBounds(TraypopList.this.getGraphicsConfiguration());
		        TraypopList.this.setBounds(r.width - TRAYPOP_WIDTH, r.height - height, TRAYPOP_WIDTH, height);
		        TraypopList.this.list.setBounds(0, 0, TRAYPOP_WIDTH, height);
		    }
		    // Called after the lock is released; setVideoWindow takes the same lock itself.
		    setVideoWindow();
		}
		
		/**
		 * Resizes like resetSize but without taking the lock, then fires a change for the row. Its
		 * index is -1 when the row is not in the model.
		 */
		public void updateRow(NewTraypopModel row) {
			int index = indexOf(row);
			
			// resize 
			int height = TraypopList.this.getExistingHeight();
	        Rectangle r = GraphicsTools.getDesktopBounds(TraypopList.this.getGraphicsConfiguration());
	        TraypopList.this.setBounds(r.width - TRAYPOP_WIDTH, r.height - height, TRAYPOP_WIDTH, height);
	        TraypopList.this.list.setBounds(0, 0, TRAYPOP_WIDTH, height);
			setVideoWindow();
			fireContentsChanged(list, index, index);
		}
	
	}
	/**
	 * Desktop height captured once in the constructor; addTraypop uses it as the limit that
	 * triggers eviction.
	 */
	private int screenHeight = 0;
	private ListMouseAdapter mAdapter;
	/**
	 * Static, so each new TraypopList replaces it, and the static show and hide methods act on the
	 * most recently built tooltip.
	 */
	private static TraypopToolTipDialog tooltip;
	private ComponentList list;
	/**
	 * Pending delayed-show thread; a new one is started each time a hidden tooltip is asked to
	 * show.
	 */
	private DisplayThread thread;
	
	/**
	 * Pixel sizes; of these, only the width, the minimized height, and the small and max heights
	 * in mousePressed are read in this class.
	 */
	public static final int TRAYPOP_WIDTH = 339;
	public static final int TRAYPOP_HEIGHT_MIN = 38;
	public static final int TRAYPOP_HEIGHT_SMALL = 212;
	public static final int TRAYPOP_HEIGHT_TAB_TITLE = 32;
	public static final int TRAYPOP_HEIGHT_TAB_BODY = 54;
	public static final int TRAYPOP_HEIGHT_SEARCH_BAR = 40;
	public static final int TRAYPOP_HEIGHT_MAX = 497;
	
	
	// Font size
	public static int titleFontSize = 22;
	public static int bigviewTopFont1 = 16;
	public static int bigviewTopFont2 = 16;
	public static int bigviewBottomFont = 16;
	public static int smallImageSize = 70;
	public static int smallviewFontSize = 16;
	public static int marginLeftRight = 13;
	public static int tabTitleFontSize = 18;
	public static int tabButtonSize = 32;
	public static int tabButtonBgSize = 40;
	
	// Colors
	public static Color titleDefaultBgColor = new Color(42, 49, 54);
	public static Color titleUnselectedBgColor = new Color(95, 101, 104);
	
	public static Color titleDefaultColor = new Color(175,238,92);
	public static Color tabSelectedColor = new Color(54, 54, 54);
	public static Color tabSelectedTitleColor = new Color(175,238,92);
	public static Color tabUnSelectedTitleColor = new Color(55,58,64);
	
	public static Color bodyDefaultColor = new Color(55, 58, 64);
	public static Color pnlBgColor = new Color(229, 226, 226);
	public static Color seperatorColor = new Color(255, 255, 255);
	
	// Multiple click threshold
	public static int MULTI_CLICk_THRESHOLD = 1000;
	/**
	 * Milliseconds the DisplayThread waits before showing the tooltip.
	 */
	public static int tooltipTimeout = 200;
	
	public TraypopList(JFrame frame) {
		super();
		
		// Swapped before any component is built, so the list border created below already uses the
		// replacement title color.
		if (Controller.systemType == 9) {
			titleDefaultBgColor = new Color(0, 114, 198);
			pnlBgColor = new Color(255, 255, 255);
			titleUnselectedBgColor = new Color(0, 114, 198);
			titleDefaultColor = new Color(255, 255, 255);
			tabSelectedTitleColor = new Color(0, 114, 198);
			tabUnSelectedTitleColor = new Color(0, 114, 198);
			tabSelectedColor = new Color(255, 255, 255);
			bodyDefaultColor = new Color(20, 20, 20);
		}
		
		model = new TraypopListModel();
		list = new ComponentList();
		renderer = new TraypopNewRenderer();
		tooltip = new TraypopToolTipDialog();
		list.setCellRenderer(renderer);
		list.setModel(model);
		mAdapter = new ListMouseAdapter();
		list.addMouseListener(mAdapter);
		list.addMouseMotionListener(mAdapter);
		// A null layout means the list is placed only by the explicit setBounds calls in the
		// model's resize code.
		getContentPane().setLayout(null);
		getContentPane().add(list);
		setUndecorated(true);
		setAlwaysOnTop(true);
		// setType was added to Window in Java 7, so it is skipped on 1.6 runtimes and on Mac, and
		// any Throwable, such as a missing-method error, is swallowed so construction continues.
		try {
			if (!Versions.mac && !System.getProperties().get("java.runtime.version").toString().contains("1.6")) {
				setType(Window.Type.UTILITY);
			}
		} catch (Throwable e) {
			
		}
		list.setBorder(BorderFactory.createLineBorder(TraypopList.titleDefaultBgColor, 1));
		
		// Read once; moving to another screen or resolution later does not update it.
		screenHeight = (int) GraphicsTools.getDesktopBounds(getGraphicsConfiguration()).getHeight();
	}
	
	
	public TraypopListModel getModel() {
		return this.model;
	}
	
	
	@Override
	public void dispose() {
		super.dispose();
	}

	public void disposeList() {
	    list.removeMouseListener(mAdapter);
	    list.removeMouseMotionListener(mAdapter);
	}
	
	
	/**
	 * Get full height of all tray pop in the list
	 * @return height of all traypops
	 */
	private int getExistingHeight() {
		// Asks the renderer for each row's component to read its preferred height, except that
		// minimized rows count 38. A minimized row plus a row preferring 212 gives 250; an empty
		// model gives 0.
		int height = 0;
		synchronized (model.items) {
			for (int i = 0; i < model.getSize(); i++) {
		        NewTraypopModel m = model.items.get(i);
		        Component comp = renderer.getListCellRendererComponent(list, m, i, false, false);
		        if (m.getMode() == NewTraypopModel.MODE_MIN) {
		        	height += TRAYPOP_HEIGHT_MIN;
		        } else {
		        	height += comp.getPreferredSize().getHeight();
		        }
		    }
			return height;
		}
	}
	
	public Point getBasePos(NewTraypopModel tModel) {
		// Gives the y offset of the row's top edge inside the list, summing the rows above it. A
		// row not in the model gives index -1, so the loop is skipped and (0, 0) is returned.
		int idx = model.items.indexOf(tModel);
		int height = 0;
	    synchronized (model.items) {
			for (int i = 0; i < idx; i++) {
		        NewTraypopModel m = model.items.get(i);
		        Component comp = renderer.getListCellRendererComponent(list, m, i, false, false);
		        if (m.getMode() == NewTraypopModel.MODE_MIN) {
		        	height += TRAYPOP_HEIGHT_MIN;
		        } else {
		        	height += comp.getPreferredSize().getHeight();
		        }
		    }
	    }
		return new Point(0, height);
	}
	
	/**
	 * Add a new traypop to the list
	 * @param tModel thd model to be added
	 */
	public void addTraypop(NewTraypopModel tModel) {
		// size wise, first check is there enough space to show if we add this model in?
		int height = getExistingHeight();
		Component comp = renderer.getListCellRendererComponent(list, tModel, 0, false, false);
        if (tModel.getMode() == NewTraypopModel.MODE_MIN) {
        	height += TRAYPOP_HEIGHT_MIN;
        } else {
        	height += comp.getPreferredSize().getHeight();
        }
		// At most one row is evicted, so the stack can still be taller than the screen when the
		// new row is large. The evicted row may be any row with the lowest priority.
		if (height > screenHeight) {
			// Space is not free,  remove the least important row
			NewTraypopModel tm = model.getLeastImportantTraypop();
			model.removeElement(tm);
		}
		
		// Index 0 puts the newest notification on top; the insert itself fires the event and
		// resizes.
		model.add(0, tModel);
		//set the traypop visible if not visible
		if (!isVisible()) {
			setVisible(true);
		}
		
		// The bounds are applied again after the dialog has been made visible.
		height = getExistingHeight();
		Rectangle r = GraphicsTools.getDesktopBounds(getGraphicsConfiguration());
		setBounds(r.width - TRAYPOP_WIDTH, r.height - height, TRAYPOP_WIDTH, height);
	}
	
	
	/**
	 * Remove a traypop from list
	 * @param tModel the model to be removed
	 */
	public void removeTraypop(NewTraypopModel tModel) {
	    Controller.getInstance().getLogger().LogStandard(getClass(), "removeTraypop", tModel.toString());
		// When the last row goes, the dialog is hidden and the height below is 0, so the bounds
		// collapse to zero height at the desktop's bottom-right.
		model.removeElement(tModel);
		if (model.getSize() == 0) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "removeTraypop", "size 0, remove whole list");
			setVisible(false);
		} 
		int height = getExistingHeight();
	    Controller.getInstance().getLogger().LogStandard(getClass(), "removeTraypop", "after remove size:" + model.getSize() + ",height:" + height);
		Rectangle r = GraphicsTools.getDesktopBounds(getGraphicsConfiguration());
		setBounds(r.width - TRAYPOP_WIDTH, r.height - height, TRAYPOP_WIDTH, height);
		hideToolTip();
		
		//make sure one traypop is in active mode
		boolean found = false;
		// Only MODE_SMALL counts here, unlike getCurrentActiveTraypop, so when no row is small the
		// top row takes the mode last recorded by NewTraypopModel and is re-rendered and resized.
		for (int i = 0; i < model.getSize(); i++) {
			if (model.get(i).getMode() == NewTraypopModel.MODE_SMALL) {
				found = true;
				break;
			}
		}
		if (!found && model.getSize() > 0) {
			//need to make top panel activated
			NewTraypopModel m = model.get(0);
			m.setMode(NewTraypopModel.getLastActiveMode());
			updateRenderer(m);
		}
	}
	
	/**
	 * Update the renderer when models data changed
	 * @param tModel the row getting its data updated
	 */
	public void updateRenderer(NewTraypopModel tModel) {
		// Goes through updateRow so that a height change from the new data also resizes the
		// dialog.
		model.updateRow(tModel);
	}
	
	/**
	 * Get a traypop with specific type, or if null, return all traypops
	 * @param cls type to be searched
	 * @return all traypops found
	 */
	public ITraypopModel[] getTraypops(Class<? extends ITraypopModel> cls) {
		Vector<ITraypopModel> vct = new Vector<ITraypopModel>();
		synchronized (model.items) {
			for (int i = 0; i < model.items.size(); i++) {
				// Compares canonical names, so only rows of exactly that class match, not
				// subclasses; a null class returns every row in display order.
				if (cls == null || model.items.get(i).getClass().getCanonicalName().equals(cls.getCanonicalName()))
					vct.add(model.items.get(i));
			}
		}
		
		ITraypopModel[] arr = new ITraypopModel[vct.size()];
		for (int i = 0; i < vct.size(); i++) {
			arr[i] = vct.get(i);
		}
		
		return arr;
	}
	
	
	/**
	 * Get a traypop with specific object entry
	 * @param entry the obejct used to be searched
	 * @return the matched traypop (first one matched if any)
	 */
	public ITraypopModel getTraypop(Object entry) {
	    if (model == null) {
	        return null;
	    }
	    if (model.items == null) {
	        return null;
	    }
	    synchronized (model.items) {
	        for (int i = 0; i < model.items.size(); i++) {
	            // A Class argument matches rows by exact class. Any other value is compared with
	            // each row's entry, first by identity and then by equals, and the top-most match
	            // wins.
	            if (entry instanceof Class) {
	              Class<?> cls = (Class<?>) entry;
	              if (model.items.get(i).getClass().getCanonicalName().equals(cls.getCanonicalName()))
	                  return model.items.get(i);
	            } else {	                
	                if (model.items.get(i) != null && model.items.get(i).getEntry() == entry)
	                    return model.items.get(i);
	                if (model.items.get(i) != null && model.items.get(i).getEntry() != null && model.items.get(i).getEntry().equals(entry)) {
	                    return model.items.get(i);
	                }
	            }
	        }
	        return null;
	    }
	}
	
	
	public NewTraypopModel getCurrentActiveTraypop() {
		return model.getCurrentActiveTraypop();
	}
	
	
	/**
	 * Handling row drawing components' mouse events
	 */
	private class ListMouseAdapter extends MouseAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			// Only small and large views get moves forwarded; minimized rows have none.
			int row = list.locationToIndex(new Point(e.getX(), e.getY()));
	        ITraypopModel tModel = model.getElementAt(row);
	        MouseAdapter ma = null;
	        if (tModel.getView() instanceof TraypopPanelSmall) {
	        	TraypopPanelSmall pnl = (TraypopPanelSmall)tModel.getView();
	        	ma = pnl.getMouseAdapter();
	        } else if (tModel.getView() instanceof TraypopPanelLarge) {
	        	TraypopPanelLarge pnl = (TraypopPanelLarge)tModel.getView();
	        	ma = pnl.getMouseAdapter();
	        }
	        if (ma != null) {
	        	// Subtracts the preferred heights of the rows above to get a row-local y. With
	        	// rows of 38 and 212 above, a pointer at y 300 becomes y 50.
	        	int height = 0;
	        	for (int i = 0; i < row; i++) {
	    	        NewTraypopModel ntm = model.get(i);
	    	        Component comp = renderer.getListCellRendererComponent(list, ntm, i, false, false);
	    	        height += comp.getPreferredSize().getHeight();
	    	    }
	        	if (tModel.getView() instanceof NewTraypopPanelCommon) {
	        		NewTraypopPanelCommon pnl = (NewTraypopPanelCommon)tModel.getView();
	        		// The view supplies the tooltip text for the local point; an empty string
	        		// hides the tooltip, anything else shows it at screen coordinates, the dialog
	        		// origin plus the pointer offset.
	        		String text = pnl.getToolsTipText(e.getX(), e.getY() - height);
	        		if (text.equals(""))
	        			hideToolTip();
	        		else 
	        			showToolTip(text, getBounds().x + e.getX(), getBounds().y + e.getY());
	        	}
	        	MouseEvent evt = new MouseEvent((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY() - height, e.getClickCount(), e.isPopupTrigger());
	        	ma.mouseMoved(evt);
	        }
	        
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "mousePressed", "mousePressed on new traypop," + e.getX() + "," + e.getY());
	        // Unlike mouseMoved, minimized rows also receive presses, and the tooltip is hidden
	        // before forwarding.
	        int row = list.locationToIndex(new Point(e.getX(), e.getY()));
	        ITraypopModel tModel = model.getElementAt(row);
	        MouseAdapter ma = null;
	        if (tModel.getView() instanceof TraypopPanelSmall) {
	        	TraypopPanelSmall pnl = (TraypopPanelSmall)tModel.getView();
	        	ma = pnl.getMouseAdapter();
	        } else if (tModel.getView() instanceof TraypopPanelLarge) {
	        	TraypopPanelLarge pnl = (TraypopPanelLarge)tModel.getView();
	        	ma = pnl.getMouseAdapter();
	        } else if (tModel.getView() instanceof TraypopPanelMinimized) {
	        	TraypopPanelMinimized pnl = (TraypopPanelMinimized)tModel.getView();
	        	ma = pnl.getMouseAdapter();
	        }
	        hideToolTip();
	        if (ma != null) {
	        	int height = 0;
	        	// Rows above use fixed heights for max and small modes and the renderer's
	        	// preferred height for minimized rows. A max row and a 38-pixel minimized row
	        	// above give an offset of 535.
	        	for (int i = 0; i < row; i++) {
	    	        NewTraypopModel ntm = model.get(i);
	    	        Component comp = renderer.getListCellRendererComponent(list, ntm, i, false, false);
	    	        if (ntm.getMode() == NewTraypopModel.MODE_MAX)
	    	        	height += TraypopList.TRAYPOP_HEIGHT_MAX;
	    	        else if (ntm.getMode() == NewTraypopModel.MODE_SMALL)
	    	        	height += TraypopList.TRAYPOP_HEIGHT_SMALL;
	    	        else if (ntm.getMode() == NewTraypopModel.MODE_MIN)
	    	        	height += comp.getPreferredSize().getHeight();
	    	    }
	        	Controller.getInstance().getLogger().LogStandard(getClass(), "mousePressed", "mousePressed->mouse event on child view,x:" + e.getX() + ",y:" + (e.getY() - height));
	        	MouseEvent evt = new MouseEvent((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY() - height, e.getClickCount(), e.isPopupTrigger());
	        	// The press is delivered to the view as mouseClicked, so row views act on press
	        	// rather than on release.
	        	ma.mouseClicked(evt);
	        } else {
	        	Controller.getInstance().getLogger().LogStandard(getClass(), "mousePressed", "mousePressed , can't find view");
	        }
		}
	}
	
	
	public static void showToolTip(String text, int x, int y) {
		tooltip.showToolTip(text, x, y);
	}
	
	public static void hideToolTip() {
		tooltip.hideToolTip();
	}
	
	
	/**
	 * Tooltip window owned by the tray dialog; it takes no focus, so showing it does not pull
	 * focus from other windows.
	 */
	private class TraypopToolTipDialog extends JDialog {
		private JLabel lbl = new JLabel();
		private String text = "";
		private int width = 100;
		public TraypopToolTipDialog() {
			super(TraypopList.this);
			setUndecorated(true);
			setBackground(Color.white);
			setFocusable(false);
			setFocusableWindowState(false);
			JPanel pnl = new JPanel();
			pnl.setOpaque(false);
			setContentPane(pnl);
			lbl.setForeground(Color.black);
			getContentPane().setLayout(null);
			getContentPane().add(lbl);
			pnl.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		}
		
		
		public void showToolTip(String text, int x, int y) {
			this.text = text;
			// The size uses the width measured at the last paint; paint corrects it once the new
			// text has been drawn.
			setSize(width, 15);
			lbl.setText(this.text);
			repaint();
			// A hidden tooltip is shown through a fresh delayed thread, and the pending one is
			// cancelled so only the latest request can appear. A visible tooltip just follows the
			// pointer, offset by 10 pixels.
			if (!isVisible()) {
				if (thread != null) {
					thread.shouldShow = false;
				}
				thread = new DisplayThread(x, y);
				thread.shouldShow = true;
				thread.start();
				
			} else {
				setLocation(x + 10, y + 10);
			}
		}
		
		public void hideToolTip() {
			if (thread != null) {
				thread.shouldShow = false;
			}
			setVisible(false);
		}
		
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// Fits the window to the text plus 10 pixels of padding: text 80 pixels wide gives a
			// 90-pixel window with the label at x 5, 80 wide.
			width = (int)g.getFontMetrics().getStringBounds(text == null ? "" : text, g).getWidth() + 10;
			lbl.setBounds(5, 0, width - 10, 15);
			setSize(width, 15);
		}
	}
	
	/**
	 * Shows the tooltip after a delay unless hideToolTip or a newer request clears shouldShow
	 * first.
	 */
	private class DisplayThread extends Thread {
		private boolean shouldShow = false;
		private int x, y;
		public DisplayThread(int x, int y) {
			this.x = x;
			this.y = y;
		}
		@Override
		public void run() {
			try {
				Thread.sleep(tooltipTimeout);
				// Checked after the sleep, so a hide or a new request during the delay cancels
				// this show, and empty text never shows.
				if (shouldShow && tooltip.text != null && tooltip.text.length() > 0 ) {
					tooltip.setLocation(x + 10, y + 10);
					tooltip.setVisible(true);
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Clears every row in one event without resizing, then hides the dialog.
	 */
	public void removeAllTraypop(){
	    model.clear();
		setVisible(false);
	}
	
}
