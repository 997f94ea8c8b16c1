/*
 * Turns backend events into desktop notification popups and keeps them in step with later changes
 * to the same call, voicemail, fax, spool job, chat or user. The constructor builds one handler
 * per event source and registers it with the Controller's managers, and the handlers call back
 * into the show, update and remove methods here. The static use_legacy_traypop flag chooses the
 * display path on every call. On the legacy path, TraypopDialog windows stack upward from the
 * bottom-right of the screen in traypopups, and overflow goes into iconified TraypopFrame windows
 * in taskpopups. On the other path, NewTraypopModel objects go to a single TraypopList, whose
 * display mode is set here.
 */
package old.evralio.vsl.ui.traypop;

import com.evralio.application.Application;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.vsl.ui.chat.ChatRoom;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.Vector;

import javax.swing.JFrame;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.handlers.CallHandler;
import old.evralio.vsl.ui.traypop.handlers.CallHistoryHandle;
import old.evralio.vsl.ui.traypop.handlers.CollaborationHandler;
import old.evralio.vsl.ui.traypop.handlers.FaxHandler;
import old.evralio.vsl.ui.traypop.handlers.ScheduleCallHandler;
import old.evralio.vsl.ui.traypop.handlers.ScheduleDialHandler;
import old.evralio.vsl.ui.traypop.handlers.SpoolHandler;
import old.evralio.vsl.ui.traypop.handlers.UserHandler;
import old.evralio.vsl.ui.traypop.handlers.VMTraypopHandler;
import old.evralio.vsl.ui.traypop.model.AutoUpdatePopModel;
import old.evralio.vsl.ui.traypop.model.CallAvailabiltyTraypopModel;
import old.evralio.vsl.ui.traypop.model.CallTrayPopModel;
import old.evralio.vsl.ui.traypop.model.ChatTrayPopModel;
import old.evralio.vsl.ui.traypop.model.DesktopDialPopModel;
import old.evralio.vsl.ui.traypop.model.FaxTrayPopModel;
import old.evralio.vsl.ui.traypop.model.MissCallPopModel;
import old.evralio.vsl.ui.traypop.model.OverViewTraypopModel;
import old.evralio.vsl.ui.traypop.model.PresenceChangeTraypopModel;
import old.evralio.vsl.ui.traypop.model.ScheduleCallSummaryTraypopModel;
import old.evralio.vsl.ui.traypop.model.ScheduleCallTraypopModel;
import old.evralio.vsl.ui.traypop.model.SpoolJobTraypopModel;
import old.evralio.vsl.ui.traypop.model.TraypopModel;
import old.evralio.vsl.ui.traypop.model.VoiceMailTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewAutoUpdatePopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewCallAvailabiltyTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewCallTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewDesktopDialPopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewFaxTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewOverViewTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewPresenceChangeTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewScheduleCallTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewSpoolJobTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewVoiceMailTraypopModel;

/**
 * Most public methods first look for an existing popup for the given entry or class and update it,
 * creating a new model only when none is found. The static use_legacy_traypop flag is shared by
 * all instances and decides on each call which store is read or written.
 */
public class TraypopManager implements ITraypopManager {
    /**
     * Docked legacy dialogs, in stacking order. Index 0 was placed lowest on screen, because each
     * new dialog's y is computed from the current size of this vector. When the vector already
     * holds MAX_POPUPS, adding another first moves one dialog out.
     */
    private Vector<ITraypopView> traypopups = new Vector();
    /**
     * Iconified legacy TraypopFrame windows that hold popups displaced from the docked stack or
     * minimized by the user. The oldest frame, at index 0, is disposed when the count reaches
     * MAX_TASK_ITEMS.
     */
    private Vector<ITraypopView> taskpopups = new Vector();

    /**
     * With four docked dialogs in place, a fifth add first moves the dialog chosen by
     * getUnusefulWindow into a frame, so the stack never grows past four through addTraypop or
     * forceShowCallTraypop.
     */
    private final static int MAX_POPUPS=4;
    /**
     * Cap on taskpopups, checked before each new frame is added; at 100, frame 0 is disposed and
     * removed to make room.
     */
    private final static int MAX_TASK_ITEMS=100;

    /**
     * Each handler receives this manager and is registered with one Controller manager in the
     * constructor. dispose unregisters these same instances, so the references must stay set for
     * the life of the manager.
     */
    private CallHistoryHandle chHandler;

    private VMTraypopHandler vmHandler;

    private ScheduleCallHandler scheduledCallHandler;
    private UserHandler userHandler;
    private CallHandler callHandler;
    private FaxHandler faxHandler;
    private SpoolHandler spoolHandler;

    private CollaborationHandler collabrationHandler;


    /**
     * When true, addTraypop restores the main window before raising it, and removeTraypop
     * iconifies it again after every removal on either path.
     */
    public static boolean isPreviousMin=false;
    /**
     * Set to false in addTraypop and only logged here.
     */
    public static boolean isPreviousTray=false;
    /**
     * Static and reset to true by the constructor, so each new manager starts on the legacy dialog
     * path until recreateAll switches it.
     */
    public static boolean use_legacy_traypop=true;

    /**
     * Created on both paths, because removeAll, dispose and forceShowCallTraypop use it even when
     * the legacy path is active.
     */
    private TraypopList traypopList;

    /**
     * A 1x1 undecorated frame titled Notifications. It stands in for the hidden TraypopList in the
     * taskbar after minimizedNewTraypop. Restoring the frame to NORMAL brings the list back.
     */
    private JFrame dummyFrame;

    /**
     * If anything in the first try block throws, the exception is logged and the remaining setup
     * is skipped. Handlers after the failing step are then never registered, and later fields such
     * as traypopList or dummyFrame can stay null.
     */
    public TraypopManager(JFrame parent) {
        try {
            // The constructor sets the flag back to true even if an earlier manager switched it
            // through recreateAll.
            use_legacy_traypop=true;

            // Every handler exists before any is registered, so registration order among the
            // Controller managers does not matter.
            chHandler = new CallHistoryHandle(this);
            vmHandler = new VMTraypopHandler(this);
            scheduledCallHandler=new ScheduleCallHandler(this);
            userHandler=new UserHandler(this);
            callHandler=new CallHandler(this);
            faxHandler=new FaxHandler(this);
            collabrationHandler=new CollaborationHandler(this);
            spoolHandler=new SpoolHandler(this);

            traypopList=new TraypopList(parent);

            // Undecorated and 1x1, so when it is shown only its iconified taskbar entry matters.
            dummyFrame=new JFrame();
            dummyFrame.setUndecorated(true);
            dummyFrame.setSize(1, 1);
            dummyFrame.setTitle("Notifications");

            dummyFrame.setIconImage(GraphicsTools.loadResourceImage("title.png").getImage());

            // Registration comes last, so a handler that fires right away finds traypopList and
            // dummyFrame already built.
            Controller.getInstance().getCallHistoryManager().addCallHistoryListener(chHandler);
            Controller.getInstance().getVoiceMailManager().addVMListener(vmHandler);
            Controller.getInstance().getUserManager().subscribe(userHandler);
            Controller.getInstance().getCallManager().subscribe(callHandler);
            Controller.getInstance().getFaxManager().addFaxListener(faxHandler);
            Controller.getInstance().getFaxManager().addSpoolListener(spoolHandler);
            Controller.getInstance().getScheduleCallManager().addScheduledCallListener(scheduledCallHandler);
            Controller.getInstance().getCollaborationManager().addCollaborationListener(collabrationHandler);
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }

        // The setting disable_conversation_tracking equal to "1" turns open-call counting off. Any
        // exception, such as missing settings or a null value, leaves the field at true, because
        // its initializer has already run before the constructor body.
        try {
            showOpenCalls = !Controller.getInstance().getUserManager().getUserSettings().getSystemData("disable_conversation_tracking").equals("1");
        } catch (Exception ex) {
        }
    }

    /**
     * The list is disposed first. Each listener removal is guarded by a null check on its manager,
     * so shutdown still proceeds when a manager is gone. The fax manager is checked twice because
     * it carries two listeners, faxHandler and spoolHandler.
     */
    public void dispose() {
        traypopList.dispose();
        traypopList.disposeList();

        if (Controller.getInstance().getCallHistoryManager() != null) {
            Controller.getInstance().getCallHistoryManager().removeCallHistoryListener(chHandler);
        }
        if (Controller.getInstance().getVoiceMailManager() != null) {
            Controller.getInstance().getVoiceMailManager().removeVMListener(vmHandler);
        }
        if (Controller.getInstance().getUserManager() != null) {
            Controller.getInstance().getUserManager().unsubscribe(userHandler);
        }
        if (Controller.getInstance().getCallManager() != null) {
            Controller.getInstance().getCallManager().unsubscribe(callHandler);
        }
        if (Controller.getInstance().getFaxManager() != null) {
            Controller.getInstance().getFaxManager().removeFaxListener(faxHandler);
        }
        if (Controller.getInstance().getFaxManager() != null) {
            Controller.getInstance().getFaxManager().removeSpoolListener(spoolHandler);
        }
        if (Controller.getInstance().getScheduleCallManager() != null) {
            Controller.getInstance().getScheduleCallManager().removeScheduledCallListener(scheduledCallHandler);
        }
        if (Controller.getInstance().getCollaborationManager() != null) {
            Controller.getInstance().getCollaborationManager().removeCollaborationListener(collabrationHandler);
        }
    }

    @Override
    public TraypopList getTraypopList() {
        return traypopList;
    }

    /**
     * Lấy hết TrayPop đang hiển thị với class yêu cầu
     * @param cls Class
     * @return ITrayPopModel[]
     */
    @Override
    public ITraypopModel[] getTraypops(Class<? extends ITraypopModel> cls) {
        // A null class returns every popup. Matching compares canonical class names, so only the
        // exact class matches, not its subclasses. Results list docked dialogs before task frames.
        Vector<ITraypopModel> vct=new Vector();

        // On the list path the query is delegated entirely to TraypopList, and the legacy vectors
        // are not read.
        if (use_legacy_traypop==false) {
            return traypopList.getTraypops(cls);
        }

        for (int i = 0; i < traypopups.size(); i++) {
            if (cls == null || traypopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
                vct.add(traypopups.get(i).getModel());
            }
        }

        for (int i = 0; i < taskpopups.size(); i++) {
            if (cls == null || taskpopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
                vct.add(taskpopups.get(i).getModel());
            }
        }

        // Copied element by element into an array sized to the match count; an empty result gives
        // a zero-length array, never null.
        ITraypopModel[] arr = new ITraypopModel[vct.size()];

        for (int i = 0; i < vct.size(); i++) {
            arr[i] = vct.get(i);
        }

        return arr;
    }

    @Override
    public synchronized void updateTraypop(ITraypopModel model) {
        // This method is synchronized with addTraypop and removeTraypop. It refreshes the model's
        // data and then its UI. On the list path it also re-renders the row, which requires a
        // NewTraypopModel: a legacy model passed while the flag is false fails the cast, and the
        // exception is caught and logged after updateData and updateUI have already run.
        try {
            Controller.getInstance().getLogger().LogStandard(getClass(), "updateTraypop", "updateTraypop:" + model);

            model.updateData();
            model.updateUI();

            // The renderer refresh happens only on the list path; legacy dialogs redraw through
            // the model's own updateUI.
            if (use_legacy_traypop==false) {
                traypopList.updateRenderer((NewTraypopModel)model);
            }

            Controller.getInstance().getLogger().LogDebug(getClass(), "updateTraypop", "updateTraypop done:" + model);
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    @Override
    public synchronized void updateTraypop(ITraypopModel model, Object data) {
        // Same steps as the single-argument form, except that the payload goes to
        // updateData(data). showScheduleCallTraypop, showPresenceChangeTraypop and
        // showCallAvailabiltyTraypop use it to push a new item, presence value or user into a
        // popup that is already shown.
        try {
            Controller.getInstance().getLogger().LogStandard(getClass(), "updateTraypop", "updateTraypop:" + model);

            model.updateData(data);
            model.updateUI();

            if (use_legacy_traypop==false) {
                traypopList.updateRenderer((NewTraypopModel)model);
            }

            Controller.getInstance().getLogger().LogStandard(getClass(), "updateTraypop", "updateTraypop done:" + model);
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    @Override
    public void maximizeTraypop(ITraypopModel model) {
    }

    /**
     * Thu nho trayPop
     */
    @Override
    public void minimizeTrayPop(ITraypopModel model) {
        // Ignored on the list path. On the legacy path a docked dialog is replaced by a new
        // iconified frame that carries the same model. A model that already lives in a frame is
        // simply shown and iconified again. A model that is not a TraypopModel raises
        // IllegalArgumentException, which is caught and logged.
        try {
            if (use_legacy_traypop==false) {
                return;
            }
            else {
                if (model instanceof TraypopModel == false) {
                    throw new IllegalArgumentException("Wrong type traypop model");
                }

                ITraypopView window = getViewByModel(model);
                if (window != null && window instanceof TraypopDialog) {
                    // Same cap as in addTraypop: the oldest frame is disposed before a new one is
                    // added.
                    if (taskpopups.size()>=MAX_TASK_ITEMS) {
                       ((TraypopFrame)taskpopups.get(0)).dispose();
                       taskpopups.remove(taskpopups.get(0));
                    }

                    // The frame is added to taskpopups before the dialog is removed.
                    // removeTraypop's lookup searches traypopups first, so it still finds the
                    // dialog rather than this new frame.
                    TraypopFrame frame=new TraypopFrame( (TraypopModel) model);
                    taskpopups.add(frame);
                    frame.setState(Frame.ICONIFIED);
                    frame.setVisible(true);
                    // The dialog is removed without disposing the model, which the new frame now
                    // carries.
                    removeTraypop(model, false);
                }
                else if (window != null) {
                    ( (TraypopFrame) window).setVisible(true);
                    ( (TraypopFrame) window).setState(Frame.ICONIFIED);
                }
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Lay traypop dang hien thi
     * @param entry Object
     * @return ITrayPopModel
     */
    @Override
    public ITraypopModel getTraypop(Object entry) {
        // An entry that is a Class matches by exact canonical class name. Any other entry matches
        // by identity first and then by equals, so a different object that equals the entry still
        // finds its popup. Docked dialogs are searched before frames, and the first match wins. A
        // null entry matches nothing and returns null.
        if (use_legacy_traypop==false) {
            return traypopList.getTraypop(entry);
        }
        else {
            for (int i = 0; i < traypopups.size(); i++) {

                if (entry instanceof Class) {
                    Class<?> cls = (Class)entry;

                    if (traypopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
                        return traypopups.get(i).getModel();
                    }
                }
                else {
                    // The identity test catches the common case; the equals test below covers an
                    // equal but distinct entry object.
                    if (traypopups.get(i).getModel().getEntry()!=null && traypopups.get(i).getModel().getEntry() == entry) {
                        return traypopups.get(i).getModel();
                    }
                    else if (traypopups!=null && traypopups.get(i)!=null &&traypopups.get(i).getModel()!=null &&
                            traypopups.get(i).getModel().getEntry()!=null && traypopups.get(i).getModel().getEntry().equals(entry)) {
                        return traypopups.get(i).getModel();
                    }
                }
            }
            // Frames are searched only when no docked dialog matched, with the same Class,
            // identity and equals rules.
            for (int i = 0; i < taskpopups.size(); i++) {
                if (entry instanceof Class) {
                    Class<?> cls = (Class)entry;

                    if (taskpopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
                        return taskpopups.get(i).getModel();
                    }
                }
                else {
                    if (taskpopups.get(i).getModel().getEntry()!=null && taskpopups.get(i).getModel().getEntry() == entry) {
                        return taskpopups.get(i).getModel();
                    }
                    else if (taskpopups.get(i).getModel().getEntry()!=null &&taskpopups.get(i).getModel().getEntry().equals(entry)) {
                        return taskpopups.get(i).getModel();
                    }
                }
            }

            Controller.getInstance().getLogger().LogStandard(getClass(), "getTraypop", "getTraypop return null");

            return null;
        }
    }

    /**
     * Lay traypop dang hien thi
     * @param entry Object
     * @return ITrayPopModel
     */
    public ITraypopModel getTraypopInternal(Object entry) {
        // Same search as getTraypop, but for non-Class entries only identity counts and there is
        // no equals fallback. addTraypop uses it to test whether this exact entry object is
        // already held by a stored popup.
        Controller.getInstance().getLogger().LogStandard(getClass(), "getTraypop", "getTraypop size:" +traypopups.size());
        if (use_legacy_traypop==false) {
            return traypopList.getTraypop(entry);
        }
        else {
            for (int i = 0; i < traypopups.size(); i++) {

                if (entry instanceof Class) {
                    Class<?> cls = (Class)entry;

                    if (traypopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
                        return traypopups.get(i).getModel();
                    }
                }
                else {
                    if (traypopups.get(i).getModel().getEntry()!=null && traypopups.get(i).getModel().getEntry() == entry) {
                        return traypopups.get(i).getModel();
                    }
                }
            }
            for (int i = 0; i < taskpopups.size(); i++) {
                if (entry instanceof Class) {
                    Class<?> cls = (Class)entry;

                    if (taskpopups.get(i).getModel().getClass().getCanonicalName().equals(cls.getCanonicalName())) {
                        return taskpopups.get(i).getModel();
                    }
                }
                else {
                    if (taskpopups.get(i).getModel().getEntry()!=null&& taskpopups.get(i).getModel().getEntry() == entry) {
                        return taskpopups.get(i).getModel();
                    }
                }
            }

            Controller.getInstance().getLogger().LogStandard(getClass(), "getTraypop", "getTraypop return null");

            return null;
        }
    }

    /**
     * Lay TrayDialog dang hien thi
     * @param newModel ITrayPopModel
     * @return ITrayPopView
     */
    private ITraypopView getViewByModel(ITraypopModel newModel) {
        // Matches views by model identity, docked dialogs first, and returns the view itself so
        // callers can tell a TraypopDialog from a TraypopFrame.
        for (int i = 0; i < traypopups.size(); i++) {
            if (traypopups.get(i).getModel()!=null && traypopups.get(i).getModel()==newModel) {
                return traypopups.get(i);
            }
        }

        for (int i = 0; i < taskpopups.size(); i++) {
            if (taskpopups.get(i).getModel()!=null && taskpopups.get(i).getModel() == newModel) {
                return taskpopups.get(i);
            }
        }

        return null;
    }

    /**
     * Hien thi traypop moi
     * @param newModel ITrayPopModel
     */
    private synchronized void addTraypop(ITraypopModel newModel) {
        try {
            // The method works in four stages: raise the main window for some popup kinds
            // depending on settings, open the voicemail or fax view, place the popup on the active
            // path, and then copy a contact from the entry. Any exception is logged, and the final
            // log line still runs.
            Controller.getInstance().getLogger().LogStandard(getClass(), "addTraypop", newModel.getClass().getCanonicalName());

            // The call, voicemail and fax types of both model families are tested against the same
            // setting keys, 104, 105 and 121 respectively, so both paths raise the main window
            // under the same conditions.
            if ( (Controller.getInstance().getUserManager().getUserSettings()!=null && newModel instanceof CallTrayPopModel &&
                  Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(104).equals("1")) ||
                (newModel instanceof VoiceMailTraypopModel &&
                 Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(105).equals("1"))
                 || (newModel instanceof FaxTrayPopModel &&
                     Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(121).equals("1"))
                 ||(newModel instanceof NewCallTraypopModel &&
                 Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(104).equals("1")) ||
                (newModel instanceof NewVoiceMailTraypopModel &&
                 Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(105).equals("1"))
                 || (newModel instanceof NewFaxTraypopModel &&
                     Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(121).equals("1"))

             ) {

                JFrame mw=Application.getInstance().getMainWindow();

                isPreviousTray=false;

                Controller.getInstance().getLogger().LogStandard(getClass(), "addTrayPop", "isPreviousMin:"+isPreviousMin+",isPreviousTray:"+isPreviousTray);

                // The window is restored only when isPreviousMin is set; removeTraypop iconifies
                // it again afterwards using the same flag.
                if (isPreviousMin) {
                    mw.setState(Frame.NORMAL);
                    mw.setExtendedState(Frame.NORMAL);
                }

                mw.toFront();
            }

            // These run on both paths and use the same keys 105 and 121 that raise the window, so
            // a voicemail or fax popup can also switch the main window to its view.
            if ((newModel instanceof VoiceMailTraypopModel || newModel instanceof NewVoiceMailTraypopModel) &&
            Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(105).equals("1")) {
                Application.getInstance().getMainWindow().showVoiceMail();
            }

            if ((newModel instanceof FaxTrayPopModel || newModel instanceof NewFaxTraypopModel) &&
            Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(121).equals("1")) {
                Application.getInstance().getMainWindow().showNewFax();
            }

            // On the list path only NewTraypopModel instances are accepted; anything else throws
            // here, and the exception is caught and logged below.
            if (use_legacy_traypop==false) {
                if (newModel instanceof NewTraypopModel == false) {
                    throw new IllegalArgumentException("Wrong type traypop model,newtraypop:" +use_legacy_traypop + ", model:"+newModel.getClass());
                }

                // A newcomer with priority equal to or above the active popup takes over: the
                // active popup is set to MODE_MIN and re-rendered. A lower-priority newcomer gets
                // mode 0 and the active one is left alone. For example, with the active popup at
                // priority 5, a newcomer at 3 gets mode 0, and a newcomer at 5 takes over, because
                // ties favour the newcomer.
                NewTraypopModel currentActive=traypopList.getCurrentActiveTraypop();
                NewTraypopModel tModel=(NewTraypopModel)newModel;

                int newMode=0;

                if (currentActive!=null) {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "addTraypop", "currentActive:"+currentActive.getClass().getCanonicalName());
                    if (tModel.getPriority()>=currentActive.getPriority()) {
                        currentActive.setMode(NewTraypopModel.MODE_MIN);
                        traypopList.updateRenderer(currentActive);

                        if (Controller.systemType==9) {
                            // When Controller.systemType is 9, the last active mode is reused,
                            // with 1 substituted when that mode is 0. Every other system uses mode
                            // 1.
                            newMode= NewTraypopModel.getLastActiveMode()==0 ? 1 : NewTraypopModel.getLastActiveMode();
                        }
                        else {
                            newMode = 1;
                        }
                    }
                    else {
                        newMode= 0;
                    }
                }
                else {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "addTraypop", "currentActive:null");

                    if (Controller.systemType==9) {
                        newMode= NewTraypopModel.getLastActiveMode()==0 ? 1 : NewTraypopModel.getLastActiveMode();
                    }
                    else {
                        newMode = 1;
                    }
                }

                // On the list path, voicemail and fax popups are added only when keys 111 and 122
                // respectively are "1" and no popup holds the entry yet. Even when the add is
                // skipped, the mode and re-render steps below still run on the model.
                if (newModel instanceof NewVoiceMailTraypopModel) {
                    //Chi hien neu dang set auto tu dong hien
                    if (Controller.getInstance().getUserManager().getUserSettings().
                        getUserDataNotNull(111).equals("1") && getTraypop(tModel.getEntry()) == null) {
                        traypopList.addTraypop(tModel);
                    }
                }
                else if (newModel instanceof NewFaxTraypopModel) {
                    //Chi hien neu dang set auto tu dong hien
                    if (Controller.getInstance().getUserManager().getUserSettings().
                        getUserDataNotNull(122).equals("1") && getTraypop(tModel.getEntry()) == null) {
                        traypopList.addTraypop(tModel);
                    }
                }
                else {
                    traypopList.addTraypop(tModel);
                }

                // The mode is set after the add and applies whether or not the model was added
                // above.
                tModel.setMode(newMode);

                traypopList.updateRenderer(tModel);
            }
            else {
                // On the legacy path only TraypopModel instances are accepted, checked before any
                // window is built.
                if (newModel instanceof TraypopModel == false) {
                    throw new IllegalArgumentException("Wrong type traypop model,newtraypop:" +use_legacy_traypop + ", model:"+newModel.getClass());
                }

                // The stack is full, so one docked popup is moved into an iconified frame. Its
                // dialog is removed without disposing the model, and the dialogs above it shift
                // down a slot before the new position is computed.
                if (traypopups.size()>=MAX_POPUPS) {
                    if (taskpopups.size()>=MAX_TASK_ITEMS) {
                        ((TraypopFrame)taskpopups.get(0)).dispose();
                        taskpopups.remove(taskpopups.get(0));
                    }

                    // getUnusefulWindow is called only while the stack holds at least MAX_POPUPS
                    // entries, so the returned index always exists.
                    int unusedIndex=getUnusefulWindow();

                    ITraypopModel model=traypopups.get(unusedIndex).getModel();

                    TraypopFrame frame=new TraypopFrame( (TraypopModel) model);
                    taskpopups.add(frame);
                    frame.setState(Frame.ICONIFIED);
                    frame.setVisible(true);
                    frame.setFocusable(true);
                    frame.setFocusableWindowState(true);
                    frame.requestFocus();
                    removeTraypop(model, false);
                }

                JFrame mainFrame=Application.getInstance().getMainWindow();

                // x places the dialog against the right edge of the monitor that holds the main
                // window. y stacks it one slot above the current docked dialogs, inside the bottom
                // inset. For example, on a 1920x1080 monitor at the origin with a 40-pixel bottom
                // inset and two docked dialogs, y is 1040 minus three popup heights.
                java.awt.Toolkit toolkit = mainFrame.getToolkit();
                GraphicsConfiguration gc = mainFrame.getGraphicsConfiguration();

                Rectangle gcBounds = gc.getBounds();
                Insets gcInsets = toolkit.getScreenInsets(gc);

                int size = traypopups.size();

                int x = (int) (gcBounds.x + gcBounds.getWidth() - TraypopModel.POP_WIDTH);
                int y = (int) (gcBounds.y + gcBounds.getHeight() - gcInsets.
                               bottom - ( (size + 1) * TraypopModel.POP_HEIGHT));

                // The dialog is always built and sized. For calls, voicemail and fax it is stored
                // and shown only when the checks below pass; otherwise it is dropped.
                TraypopDialog window = new TraypopDialog( (TraypopModel) newModel);

                Controller.getInstance().getLogger().LogStandard(getClass(), "addTraypop", "Showing " +newModel.getClass().getCanonicalName()+" @ "+x+","+y+","+TraypopModel.POP_WIDTH+","+TraypopModel.POP_HEIGHT);
                window.setBounds(x, y, TraypopModel.POP_WIDTH,
                                 TraypopModel.POP_HEIGHT);

                // Key 107 gates inbound calls and key 109 gates outbound calls, judged by
                // CallEntry.isOutboundCall. A dialog is stored and shown only when the key for its
                // direction is "1". Key 104 equal to "1" gives it focus. For inbound calls,
                // focusable window state is then switched off before the dialog is shown.
                if (newModel instanceof CallTrayPopModel) {
                    if (Controller.getInstance().getUserManager().getUserSettings().
                        getUserDataNotNull(107).equals("1")) {
                        if (Controller.getInstance().getUserManager().getUserSettings().
                            getUserDataNotNull(104).equals("1")) {
                            window.setFocusable(true);
                            window.setFocusableWindowState(true);
                            window.requestFocus();
                        }
                        window.setFocusableWindowState(false);
                        if (! ( (CallEntry)newModel.getEntry()).isOutboundCall()) {
                            traypopups.add(window);
                            window.setVisible(true);
                        }
                    }
                    if (Controller.getInstance().getUserManager().getUserSettings().
                        getUserDataNotNull(109).equals("1")) {
                        if (Controller.getInstance().getUserManager().getUserSettings().
                            getUserDataNotNull(104).equals("1")) {
                            window.setFocusable(true);
                            window.setFocusableWindowState(true);
                            window.requestFocus();
                        }

                        if (( (CallEntry)newModel.getEntry()).isOutboundCall()) {
                            traypopups.add(window);
                            window.setVisible(true);
                        }
                    }
                    // updateData runs for every call popup here, whether or not its dialog was
                    // stored.
                    newModel.updateData();
                }
                else if (newModel instanceof VoiceMailTraypopModel) {
                    //Chi hien neu dang set auto tu dong hien
                    if (Controller.getInstance().getUserManager().getUserSettings().
                        getUserDataNotNull(111).equals("1") && getTraypop(newModel.getEntry()) == null) {
                        // The dialog is stored before the focus steps. The duplicate check above
                        // ran before this add, so it saw only popups that were already present.
                        traypopups.add(window);
                        if (Controller.getInstance().getUserManager().getUserSettings().
                            getUserDataNotNull(105).equals("1")) {
                            window.setFocusable(true);
                            window.setFocusableWindowState(true);
                            window.requestFocus();
                        }
                        window.setVisible(true);
                    }
                }
                else if (newModel instanceof FaxTrayPopModel) {
                    //Chi hien neu dang set auto tu dong hien
                    if (Controller.getInstance().getUserManager().getUserSettings().
                        getUserDataNotNull(122).equals("1") && getTraypop(newModel.getEntry()) == null) {
                        // Mirrors the voicemail branch, with key 122 gating display and key 121
                        // gating focus.
                        traypopups.add(window);
                        if (Controller.getInstance().getUserManager().getUserSettings().
                            getUserDataNotNull(121).equals("1")) {
                            window.setFocusable(true);
                            window.setFocusableWindowState(true);
                            window.requestFocus();
                        }
                        window.setVisible(true);
                    }
                }
                else {
                    // Every other popup kind is always stored, focused and shown, with no setting
                    // checks.
                    traypopups.add(window);
                    window.setFocusable(true);
                    window.setFocusableWindowState(true);
                    window.requestFocus();
                    window.setVisible(true);
                }
            }

            // Contact assignment reads the entry of the new model, whichever path stored it.
            Object entry = newModel.getEntry();

            if (entry!=null) {
                // Stops here if any stored popup already carries this entry object; the contact
                // steps below run only when the identity lookup finds none.
                if (getTraypopInternal(entry)!=null) {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "addTraypop finish", newModel.getClass().getCanonicalName());
                    return;
                }

                // Each supported entry type supplies its own associated contact, and setContact is
                // called only when that contact is non-null. Entries of other types get no
                // contact.
                if (entry instanceof CallEntry) {
                    CallEntry call=(CallEntry)entry;

                    if (call.getAssociatedContact()!=null) {
                        newModel.setContact(call.getAssociatedContact());
                    }
                }

                if (entry instanceof VoiceMailEntry) {
                    VoiceMailEntry vm=(VoiceMailEntry)entry;
                    if (vm.getAssociatedContact()!=null) {
                        newModel.setContact(vm.getAssociatedContact());
                    }
                }

                if (entry instanceof FaxEntry) {
                    FaxEntry fax=(FaxEntry)entry;
                    if (fax.get_fax_associated_contact()!=null) {
                        newModel.setContact(fax.get_fax_associated_contact());
                    }
                }
            }

        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }

        // Runs after a caught exception too, but not after the early return above, which logs the
        // same message itself.
        Controller.getInstance().getLogger().LogStandard(getClass(), "addTraypop finish", newModel.getClass().getCanonicalName());
    }

    /**
     * Lay index cua traypop dang hien thi. Se xoa no di de them vao traypop moi.
     * Neu k co traypop nao cho xoa, xoa bat ky.
     * @return int
     */
    private int getUnusefulWindow()
    {
        for (int i=0;i<traypopups.size();i++) {
            if (traypopups.get(i).getModel() instanceof PresenceChangeTraypopModel) {
                return i;
            }
        }

        for (int i=0;i<traypopups.size();i++) {
            if (traypopups.get(i).getModel() instanceof CallTrayPopModel) {
                CallTrayPopModel callTraypopModel=(CallTrayPopModel)traypopups.get(i).getModel();
                if (callTraypopModel.getEntry()!=null && callTraypopModel.getEntry().getCallState()==CallEntry.CALL_STATE.TERMINATED) {
                    return i;
                }
            }
        }

        for (int i=0;i<traypopups.size();i++) {
            if (traypopups.get(i).getModel() instanceof CallTrayPopModel==false) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Cleared by the constructor when open-call tracking is disabled in settings. doOverView and
     * showOpenCalls() read it.
     */
    private boolean showOpenCalls=true;

    @Override
    public boolean showOpenCalls() {
        return showOpenCalls;
    }

    /**
     * Hien thi thong tin tong quat
     * @param newVM int
     * @param newFax int
     * @param openCalls int
     */
    @Override
    public void doOverView(int newVM, int newFax, int openCalls) {
        // Runs only when the main window is a MyPortalMainWindow. An existing overview, searched
        // in the new family first, has its counts recomputed from the managers, and the arguments
        // are ignored. It is removed when all three counts are zero and updated otherwise. When no
        // overview exists, a new one is created only while OverViewShown is false and setting 123
        // is "1".
        if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow == false) {
            return;
        }

        try {
            ITraypopModel[] models = getTraypops(NewOverViewTraypopModel.class);
            if (models.length==0) {
                models = getTraypops(OverViewTraypopModel.class);
            }

            if (models.length!=0) {

                // When showOpenCalls is false, open calls count as 0 and cannot keep the overview
                // visible by themselves.
                int numCalls=showOpenCalls ? Controller.getInstance().getCallHistoryManager().getOpenCallCount() : 0;

                // Element 3 of getVmNum's result and element 0 of getFaxCount's result are the
                // same elements recreateAll reads for its overview check.
                int[] vmNum=Controller.getInstance().getVoiceMailManager().getVmNum( (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),true);
                int numVm=vmNum[3];
                int numFax=Controller.getInstance().getFaxManager().getFaxCount()[0];

                // For example, with no voicemail count, no fax count and two open calls, the
                // overview is updated, not removed.
                if (numVm <=0 && numFax<=0 && numCalls<=0) {
                    removeTraypop(models[0]);
                    return;
                }

                updateTraypop(models[0]);
                return;
            }

            if (NewOverViewTraypopModel.OverViewShown==false) {
                // The static flag is set before the setting check, so when setting 123 is off this
                // branch is still blocked for later calls while the flag stays true.
                NewOverViewTraypopModel.OverViewShown=true;

                if (Controller.getInstance().getUserManager().getUserSettings().getUserData(123)!=null && Controller.getInstance().getUserManager().getUserSettings().getUserData(123).
                    equals("1")) {
                    // Only the legacy model receives the argument counts; the list model is built
                    // from traypopList alone.
                    ITraypopModel model=null;
                    if (use_legacy_traypop==false) {
                        model=new NewOverViewTraypopModel(traypopList);
                    }
                    else {
                        model = new OverViewTraypopModel();
                        ( (OverViewTraypopModel) model).setNums(newVM, newFax, openCalls);
                    }
                    addTraypop(model);
                }
            }
        }
        catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    @Override
    public int getPopupFrameCount() {
        return taskpopups.size();
    }

    /**
     * Hien thi tong hop cac cuoc goi hen gio
     */
    @Override
    public void showScheduleCallSummary() {
        // Runs only on the legacy path. It creates and adds a new summary model on every call
        // without looking for an existing one.
        if (use_legacy_traypop==true) {
            ScheduleCallSummaryTraypopModel model = new ScheduleCallSummaryTraypopModel();
            addTraypop(model);
        }
    }

    /**
     * Hien thi traypop cap nhat tu dong
     */
    @Override
    public void showAutoupdateTraypop() {
        // Both classes are searched whatever the active path is, so an existing popup of either
        // family is updated instead of a second one being added.
        ITraypopModel model = getTraypop(AutoUpdatePopModel.class);

        if (model == null) {
            model = getTraypop(NewAutoUpdatePopModel.class);
        }

        if (model == null) {

            if (use_legacy_traypop == false) {
                model = new NewAutoUpdatePopModel(traypopList);
            }
            else {
                model = new AutoUpdatePopModel();
            }

            addTraypop(model);
        }
        else {
            updateTraypop(model);
        }
    }

    /**
     * Gỡ traypop cap nhat tu dong
     */
    @Override
    public void removeAutoupdateTraypop() {
        // Only the active family's class is searched, and each match is removed through
        // removeTraypop, which disposes its model.
        if (use_legacy_traypop == false) {
            ITraypopModel[] models = getTraypops(NewAutoUpdatePopModel.class);

            if (models.length > 0) {
                for (int i = 0; i < models.length; i++) {
                    removeTraypop(models[i]);
                }
            }
        }
        else {
            ITraypopModel[] models = getTraypops(AutoUpdatePopModel.class);

            if (models.length > 0) {
                for (int i = 0; i < models.length; i++) {
                    removeTraypop(models[i]);
                }
            }
        }

    }


    /**
     * Hien thi desktop dial traypop
     */
    @Override
    public void showDesktopDial(String text)
    {
        // Looks up only DesktopDialPopModel. Setting 160 holds whole seconds and is multiplied by
        // 1000. A missing or unparsable value keeps the default of 3000 ms and logs the exception.
        // For example, "5" gives 5000, and "0" dials immediately with no popup.
        ITraypopModel[] models=getTraypops(DesktopDialPopModel.class);

        if (models.length==0) {
            int dialTimeout = 3000;

            try {
                dialTimeout = Integer.parseInt(Controller.
                                               getInstance().getUserManager().
                                               getUserSettings().getUserData(160)) * 1000;
            }
            catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }

            // A zero timeout places the call directly through the call manager, using the main
            // window for both window arguments.
            if (dialTimeout==0) {
                Controller.getInstance().getCallManager().
                    makeCall(text, true, Application.getInstance().
                             getMainWindow(), Application.getInstance().
                             getMainWindow());
            }
            else {
                ITraypopModel model=null;

                if (use_legacy_traypop==false) {
                    model=new NewDesktopDialPopModel(traypopList,text, dialTimeout);
                }
                else {
                    model=new DesktopDialPopModel(text, dialTimeout);
                }

                addTraypop(model);
            }
        }
        else {
            // The existing dial popup receives the new text through updateData; no second popup is
            // created.
            models[0].updateData(text);
        }

    }

    /**
     * Bat buoc hien thi traypop cuoc goi
     * @param call CallEntry
     */
    @Override
    public void forceShowCallTraypop(CallEntry call) {

        try {
            ITraypopModel newModel=getTraypop(call);

            if (newModel!=null) {
                if (newModel.getView() instanceof TraypopFrame) {
                    TraypopFrame frame=(TraypopFrame)newModel.getView();
                    frame.setState(Frame.NORMAL);
                }
                else {
                    if(traypopList.isVisible()==false) {
                        traypopList.setVisible(true);
                        dummyFrame.setVisible(false);
                    }
                }


                return;
            }

            if (use_legacy_traypop==false) {
                newModel=new NewCallTraypopModel(traypopList, call);
            }
            else {
                newModel=new CallTrayPopModel(call);
            }

            Controller.getInstance().getLogger().LogStandard(getClass(), "addTraypop", newModel.getClass().getCanonicalName());

            if (use_legacy_traypop==false) {
                if (newModel instanceof NewTraypopModel == false) {
                    throw new IllegalArgumentException("Wrong type traypop model,newtraypop:" +use_legacy_traypop + ", model:"+newModel.getClass());
                }

                NewTraypopModel currentActive=traypopList.getCurrentActiveTraypop();
                NewTraypopModel tModel=(NewTraypopModel)newModel;

                // The newcomer inherits the active popup's mode when its priority is equal or
                // higher, and the active popup drops to MODE_MIN through updateTraypop. A
                // lower-priority newcomer starts minimized. With no active popup, the last active
                // mode is used.
                if (currentActive!=null) {
                    if (tModel.getPriority()>=currentActive.getPriority()) {
                        tModel.setMode(currentActive.getMode());

                        currentActive.setMode(NewTraypopModel.MODE_MIN);
                        updateTraypop(currentActive);
                    }
                    else {
                        tModel.setMode(NewTraypopModel.MODE_MIN);
                    }
                }
                else {
                    tModel.setMode(NewTraypopModel.getLastActiveMode());
                }


                traypopList.addTraypop(tModel);
            }
            else {
                if (newModel instanceof TraypopModel == false) {
                    throw new IllegalArgumentException("Wrong type traypop model,newtraypop:" +use_legacy_traypop + ", model:"+newModel.getClass());
                }

                // The overflow, placement and sizing steps match the legacy branch of addTraypop.
                // The dialog is then stored, focused and shown with no direction or setting
                // checks.
                if (traypopups.size()>=MAX_POPUPS) {
                    if (taskpopups.size()>=MAX_TASK_ITEMS) {
                        ((TraypopFrame)taskpopups.get(0)).dispose();
                        taskpopups.remove(taskpopups.get(0));
                    }

                    int unusedIndex=getUnusefulWindow();

                    ITraypopModel model=traypopups.get(unusedIndex).getModel();

                    TraypopFrame frame=new TraypopFrame( (TraypopModel) model);
                    taskpopups.add(frame);
                    frame.setState(Frame.ICONIFIED);
                    frame.setVisible(true);
                    frame.setFocusable(true);
                    frame.setFocusableWindowState(true);
                    frame.requestFocus();
                    removeTraypop(model, false);
                }

                JFrame mainFrame=Application.getInstance().getMainWindow();

                java.awt.Toolkit toolkit = mainFrame.getToolkit();
                GraphicsConfiguration gc = mainFrame.getGraphicsConfiguration();

                Rectangle gcBounds = gc.getBounds();
                Insets gcInsets = toolkit.getScreenInsets(gc);

                int size = traypopups.size();

                int x = (int) (gcBounds.x + gcBounds.getWidth() - TraypopModel.POP_WIDTH);
                int y = (int) (gcBounds.y + gcBounds.getHeight() - gcInsets.
                               bottom - ( (size + 1) * TraypopModel.POP_HEIGHT));

                TraypopDialog window = new TraypopDialog( (TraypopModel) newModel);

                Controller.getInstance().getLogger().LogStandard(getClass(), "addTraypop", "Showing " +newModel.getClass().getCanonicalName()+" @ "+x+","+y+","+TraypopModel.POP_WIDTH+","+TraypopModel.POP_HEIGHT);
                window.setBounds(x, y, TraypopModel.POP_WIDTH,
                                 TraypopModel.POP_HEIGHT);


                traypopups.add(window);
                window.setFocusable(true);
                window.setFocusableWindowState(true);
                window.requestFocus();
                window.setVisible(true);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }


    /**
     * Tai lap thong tin cuoc goi
     * @param call CallEntry
     */
    @Override
    public void showCallTraypop(CallEntry call) {
        // addTraypop may decline to store a call popup because of the direction and setting
        // checks. The lookup after the add detects that, and the unshown model is disposed.
        ITraypopModel model=getTraypop(call);

        if (model==null) {
            if (use_legacy_traypop==false) {
                model=new NewCallTraypopModel(traypopList, call);
            }
            else {
                model=new CallTrayPopModel(call);
            }
            addTraypop(model);
            if (getTraypop(call)==null) {
                model.dispose();
            }
        }
        else {
            updateTraypop(model);
        }
    }

    /**
     * Dong cuoc goi
     * @param call CallEntry
     */
    @Override
    public void removeCallTraypop(CallEntry call) {
        // Looks up by the call entry, with the identity and equals rules of getTraypop.
        // removeTraypop then disposes the model.
        ITraypopModel model=getTraypop(call);

        if (model!=null) {
            removeTraypop(model);
        }
    }

    /**
     * Dong trayPop bat ky
     * @param entry Object
     */
    @Override
    public void removeTraypop(Object entry) {
        // The ITraypopModel overload is chosen here because model's static type is ITraypopModel.
        // A Class entry removes only the first popup of that exact class.
        ITraypopModel model=getTraypop(entry);

        if (model!=null) {
            removeTraypop(model);
        }
    }


    /**
     * Hien thoong tin ve thu da goi cua user
     * @param entry FaxEntry
     */
    @Override
    public void showFaxTraypop(FaxEntry entry) {
        // A new fax popup still passes through addTraypop's key checks and may not be shown. An
        // existing one is refreshed through updateTraypop.
        ITraypopModel model=getTraypop(entry);

        if (model==null) {
            if (use_legacy_traypop==false) {
                model=new NewFaxTraypopModel(traypopList, entry);
            }
            else {
                model=new FaxTrayPopModel(entry);
            }
            addTraypop(model);
        }
        else {
            updateTraypop(model);
        }
    }

    /**Ham hien thi chat nhanh*/
    @Override
    public void showChatTraypop(ChatRoom entry) {
        // On the list path no chat popup is ever created, but an existing one, found by its
        // ChatRoom entry, is still updated.
        ITraypopModel model=getTraypop(entry);

        if (model==null) {
            if (use_legacy_traypop==false) {
                return;
            }
            else {
                model=new ChatTrayPopModel(entry);
            }

            addTraypop(model);
        }
        else {
            updateTraypop(model);
        }
    }

    /**
     * Hien thoong tin ve Job gui/nhan fax
     * @param entry SpoolJob
     */
    @Override
    public void showSpoolJobTraypop(SpoolJob entry) {
      // entry must be non-null, because its job ID is read for the log line before the lookup,
      // outside any try block.
      Controller.getInstance().getLogger().LogStandard(getClass(), "showSpoolJobTraypop", "id," + entry.get_jobID());

      ITraypopModel model = getTraypop(entry);

      if (model == null) {
          if (use_legacy_traypop == false) {
              model = new NewSpoolJobTraypopModel(traypopList, entry);
          }
          else {
            model = new SpoolJobTraypopModel(entry);
          }

          addTraypop(model);
      }
      else {
        updateTraypop(model);
      }
    }


    /**
     * Hien thoong tin ve tin nhan thoai
     * @param entry VoiceMailEntry
     */
    @Override
    public void showVMTraypop(VoiceMailEntry entry) {
      // entry must be non-null, because getVMID is read for the log line before anything else.
      Controller.getInstance().getLogger().LogStandard(getClass(), "showVMTraypop", "showVMTraypop started," + entry.getVMID());

      ITraypopModel model = getTraypop(entry);

      if (model == null) {
        Controller.getInstance().getLogger().LogStandard(getClass(), "showVMTraypop", "not found , add new");
        if (use_legacy_traypop == false) {
            model = new NewVoiceMailTraypopModel(traypopList, entry);
        }
        else {
            model = new VoiceMailTraypopModel(entry);
        }

        addTraypop(model);
      }
      else {
        Controller.getInstance().getLogger().LogStandard(getClass(), "showVMTraypop", "found, update");
        updateTraypop(model);
      }
    }

    /**
     * Hien thoong tin ve tin nhan thoai va message play no
     * @param entry VoiceMailEntry
     */
    @Override
    public void showPlayVM(VoiceMailEntry entry) {
        // Each branch adds and then sends PLAY to the same model. sendMessage dispatches on the
        // model's class: the legacy model clicks its view, and the list model calls playVM.
        ITraypopModel model = getTraypop(entry);

        if (model == null) {
          if (use_legacy_traypop == false) {
              model = new NewVoiceMailTraypopModel(traypopList, entry);
              addTraypop(model);
              sendMessage(model, "PLAY");
          }
          else {
              model = new VoiceMailTraypopModel(entry);
              addTraypop(model);
              sendMessage(model, "PLAY");
          }
        }
        else {
            sendMessage(model, "PLAY");
        }
    }

    /**
     * Dong thong tin ve tin nhan thoai
     * @param entry VoiceMailEntry
     */
    @Override
    public void removeVMTraypop(VoiceMailEntry entry) {
        // Looks up by the voicemail entry and removes the popup with model disposal.
        ITraypopModel model=getTraypop(entry);

        if (model!=null) {
            removeTraypop(model);
        }
    }

    /**
     * Hien thong tin ve cac cuoc goi nho
     */
    @Override
    public void showMissCallTraypop() {
        // Looks up only the legacy MissCallPopModel class. A new model's entry is an Integer
        // count, and the popup is added only when that count is above 0.
        ITraypopModel model = getTraypop(MissCallPopModel.class);
        if (model == null) {
            boolean needShow = false;

            MissCallPopModel t = new MissCallPopModel();

            if ( ( (Integer) t.getEntry()).intValue() > 0) {
                needShow = true;
            }

            model = t;

            if (needShow == true) {
                addTraypop(model);
            }
        }
        else {
            updateTraypop(model);
        }
    }


    /**
     * Hien thi thong tin ve cuoc goi hen gio
     * @param item ScheduleCallItemNew
     */
    @Override
    public void showScheduleCallTraypop(ScheduleCallItemNew item) {
        // One scheduled-call popup serves all items, because it is looked up by class, not by
        // item. For a later item the existing popup is updated with updateTraypop(model, item).
        ITraypopModel model = getTraypop(ScheduleCallTraypopModel.class);

        if (model == null) {
            model = getTraypop(NewScheduleCallTraypopModel.class);
        }

        if (model == null) {
            if (use_legacy_traypop==false) {
                model=new NewScheduleCallTraypopModel(traypopList, item);
            }
            else {
                model = new ScheduleCallTraypopModel(item);
            }
            addTraypop(model);
        }
        else {
            updateTraypop(model, item);
        }
    }

    /**
     * Goi cuoc goi hen gio dang tu dong hien
     */
    @Override
    public void dialScheduleCall() {
        // Acts only on the legacy path and sends DIAL to the first scheduled-call popup, if one
        // exists.
        if (use_legacy_traypop==true) {
            ITraypopModel[] models = getTraypops(ScheduleCallTraypopModel.class);

            if (models.length > 0) {
                sendMessage(models[0], "DIAL");
            }
        }
    }


    /**
     * Hien thoong tin ve su thay doi trang thai on-line cua user
     */
    @Override
    public void showPresenceChangeTraypop() {
        try
        {
            // One presence popup at most, with the new family searched first. An existing popup is
            // updated with the local user's presence boxed as an Integer.
            ITraypopModel[] models = getTraypops(NewPresenceChangeTraypopModel.class);
            if (models.length==0) {
                models = getTraypops(PresenceChangeTraypopModel.class);
            }

            if (models.length==0) {
                ITraypopModel model=null;

                if (use_legacy_traypop==false) {
                     model=new NewPresenceChangeTraypopModel(traypopList);
                }
                else {
                    model = new PresenceChangeTraypopModel();
                }

                addTraypop(model);
            }
            else {
                updateTraypop(models[0], Integer.valueOf(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()));
            }
        }
        catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Hien thong tin ve viec user restrict cuoc goi
     * @param user UserItem
     * @param available boolean
     */
    @Override
    public void showCallAvailabiltyTraypop(UserItem user, boolean available) {
        // One availability popup at most. A later user is pushed into the existing popup through
        // updateTraypop(model, user).
        ITraypopModel[] models = getTraypops(NewCallAvailabiltyTraypopModel.class);
        if (models.length==0) {
            models = getTraypops(CallAvailabiltyTraypopModel.class);
        }

        if (models.length == 0 ) {
            ITraypopModel model=null;

            if (use_legacy_traypop==false) {
                 model=new NewCallAvailabiltyTraypopModel(traypopList, user);
            }
            else {
                model = new CallAvailabiltyTraypopModel(user);
            }

            addTraypop(model);
        }
        else {
            updateTraypop(models[0], user);
        }
    }

    /**
     * Gỡ thong tin ve viec user restrict cuoc goi
     * @param ui UserItem
     */
    @Override
    public void removeCallAvailabiltyTraypop(UserItem ui) {
        // Looks up by the given user as the entry, so it finds a popup only when a stored model's
        // entry is, or equals, ui.
        ITraypopModel model=getTraypop(ui);

        if (model!=null) {
            removeTraypop(model);
        }
    }


    /**
     * Nap lai tat ca cac traypop dang hien thi
     */
    @Override
    public void recreateAll(boolean use_legacy_traypop) {
        // Collects the models shown on the current path, clears both stores, and switches the
        // flag. It then rebuilds only the overview and presence popups, followed by one call popup
        // per active call. Other collected models are not recreated.
        Vector<ITraypopModel> sfgVect=new Vector<ITraypopModel>();

        // The class-qualified name reads the static flag, because the parameter with the same name
        // shadows it in this method.
        if (TraypopManager.use_legacy_traypop==true) {
            for (int i=0;i<traypopups.size();i++) {
                sfgVect.add(traypopups.get(i).getModel());
            }

            for (int i=0;i<taskpopups.size();i++) {
                sfgVect.add(taskpopups.get(i).getModel());
            }
        }
        else {
            sfgVect=traypopList.getModel().getItems();
        }

        // removeAll hides the current views before the flag changes, so nothing from the old path
        // stays on screen.
        removeAll();

        TraypopManager.use_legacy_traypop=use_legacy_traypop;

        for (int i=0;i<sfgVect.size();i++) {
            if (sfgVect.get(i) instanceof OverViewTraypopModel ||
                sfgVect.get(i) instanceof NewOverViewTraypopModel) {
                int openCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
                int newVm = Controller.getInstance().getVoiceMailManager().getVmNum( (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), true)[3];
                int newFax = Controller.getInstance().getFaxManager().getFaxCount()[0];

                // The overview is requested again only when at least one of the three counts is
                // non-zero.
                if (openCall > 0 || newVm > 0 || newFax > 0) {
                    Application.getInstance().getMainWindow().getTrayPopManager().doOverView(newVm, newFax, openCall);
                }
            }


            // Each presence popup is rebuilt in the other model family, which matches a switch
            // between paths. If the rebuilt type does not match the new flag, addTraypop throws
            // and logs it.
            if (sfgVect.get(i) instanceof PresenceChangeTraypopModel) {
                addTraypop(new NewPresenceChangeTraypopModel(traypopList));
            }
            else if (sfgVect.get(i) instanceof NewPresenceChangeTraypopModel) {
                addTraypop(new PresenceChangeTraypopModel());
            }
        }


        // Every active call gets a popup on the new path through forceShowCallTraypop, bypassing
        // the setting checks in addTraypop.
        Vector<CallEntry> calls=Controller.getInstance().getCallManager().getCalls();
        for (int i=0;i<calls.size();i++) {
            forceShowCallTraypop(calls.get(i));
        }
    }

    /**
     * Huy tat ca cac traypop dang hien thi
     */
    @Override
    public void removeAll() {
        // Windows on both legacy stores are hidden, not disposed, and their models are not
        // disposed. Any exception is swallowed, and it ends the remaining steps, including
        // clearing the list.
        try {
            for (int i = 0; i < traypopups.size(); i++) {
                TraypopDialog win=(TraypopDialog)traypopups.get(i);
                win.setVisible(false);
            }

            for (int i = 0; i < taskpopups.size(); i++) {
                TraypopFrame win=(TraypopFrame)taskpopups.get(i);
                win.setVisible(false);
            }

            // The stores are cleared only after every window is hidden, so no view is left on
            // screen without a reference here.
            traypopups.clear();
            taskpopups.clear();

            traypopList.removeAllTraypop();
        } catch (Exception ex) {
        }
    }

    /**
     * Gui y nghia cho traypop dang hien thi
     * @param newModel ITrayPopModel
     * @param obj Object
     */
    @Override
    public void sendMessage(ITraypopModel newModel, Object obj) {
        // Messages are compared with equals, so any String "DIAL" or "PLAY" works. DIAL acts on
        // either scheduled-call family, and PLAY acts on either voicemail family. Any other
        // message or model type is ignored.
        try {
            //Schedule call
            if (newModel instanceof ScheduleCallTraypopModel &&
                obj != null &&
                obj.equals("DIAL")) {
                ScheduleCallTraypopModel model = (ScheduleCallTraypopModel)
                    newModel;

                // The legacy model dials its current item; the new model below dials its entry,
                // cast to ScheduleCallItemNew.
                ScheduleDialHandler dialer = new ScheduleDialHandler(model.
                    getCurrentItem());
                dialer.dial();
            }
            //Schedule call
            if (newModel instanceof NewScheduleCallTraypopModel &&
                obj != null &&
                obj.equals("DIAL")) {
                NewScheduleCallTraypopModel model = (NewScheduleCallTraypopModel)
                    newModel;

                ScheduleDialHandler dialer = new ScheduleDialHandler((ScheduleCallItemNew)model.getEntry());
                dialer.dial();
            }
            else if (newModel instanceof VoiceMailTraypopModel &&
                     obj != null &&
                     obj.equals("PLAY")) {
                VoiceMailTraypopModel vmModel = (VoiceMailTraypopModel)newModel;
                // The legacy voicemail model plays through its view's click handler, while the
                // list model calls playVM directly.
                vmModel.getView().click(1);
            }
            else if (newModel instanceof NewVoiceMailTraypopModel &&
                     obj != null &&
                     obj.equals("PLAY")) {
                NewVoiceMailTraypopModel vmModel = (NewVoiceMailTraypopModel)newModel;
                vmModel.playVM();
            }

        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Dong trayPop
     * @param model ITrayPopModel
     */
    @Override
    public synchronized void removeTraypop(ITraypopModel model) {
        // The public form always disposes the model. The private form below skips disposal when
        // the model moves on to a task frame.
        removeTraypop(model, true);
    }

    /**
     * disposeModel is false only when a popup's model is handed to a new TraypopFrame, in
     * minimizeTrayPop and in the overflow steps. The model must survive the removal of its dialog.
     */
    private synchronized void removeTraypop(ITraypopModel model, boolean disposeModel) {
        try {
            Controller.getInstance().getLogger().LogStandard(getClass(), "closeTrayPop", ""+ model.getClass());

            // The model is disposed first when requested; the view lookup below still works by
            // identity.
            if (disposeModel) {
                model.dispose();
            }

            if (model instanceof NewTraypopModel) {
                traypopList.removeTraypop((NewTraypopModel)model);
                if (traypopList.getTraypops(null).length==0 && dummyFrame!=null) {
                    dummyFrame.setVisible(false);
                }
            }
            else {
                // The dialog is hidden and disposed. Each dialog after it in the stack then moves
                // down by one popup height and is shown again, which closes the gap. For example,
                // removing B from [A, B, C] moves C into B's old slot.
                ITraypopView window = getViewByModel(model);
                if (window != null && window instanceof TraypopDialog) {
                    TraypopDialog dlg = (TraypopDialog) window;
                    dlg.setVisible(false);
                    dlg.dispose();

                    int index = 0;

                    // getViewByModel found this dialog, and dialogs are only ever added to
                    // traypopups, so the loop finds its index.
                    for (int i=0;i<traypopups.size();i++) {
                        if (traypopups.get(i) == window) {
                            index = i;
                            break;
                        }
                    }

                    dlg.setBounds(dlg.getX(), dlg.getY() + TraypopModel.POP_HEIGHT,
                                  dlg.getWidth(),
                                  dlg.getHeight() - TraypopModel.POP_HEIGHT);

                    for (int j = index + 1; j < traypopups.size(); j++) {
                        TraypopDialog win = (TraypopDialog) traypopups.get(j);
                        win.setBounds(win.getX(),
                                      win.getY() + TraypopModel.POP_HEIGHT,
                                      TraypopModel.POP_WIDTH,
                                      TraypopModel.POP_HEIGHT);
                        win.setVisible(true);
                    }

                    traypopups.remove(window);

                    System.out.println("finished close window");
                }
                else if (window != null && window instanceof TraypopFrame) {
                    taskpopups.remove(window);
                    ( (TraypopFrame) window).dispose();
                }

                Controller.getInstance().getLogger().LogStandard(getClass(),
                    "removeTraypopImpl", "after removeTraypopImpl," +
                    traypopups + " traypops," + taskpopups.size() +
                    " taskpopups");
            }


            // Runs after removal on both paths, returning the main window to iconified if it was
            // minimized before addTraypop raised it.
            if (isPreviousMin) {
                JFrame mw=Application.getInstance().getMainWindow();
                mw.setState(Frame.ICONIFIED);
                mw.setExtendedState(Frame.ICONIFIED);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Gan Contact cho model
     * @param newModel ITrayPopModel
     * @param ci ContactItem
     */
    @Override
    public void setContact(ITraypopModel newModel, ContactItem ci) {
        // Any exception from the model's setContact is logged instead of being passed to the
        // caller.
        try {
            newModel.setContact(ci);
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    @Override
    public void minimizedNewTraypop() {
        traypopList.setVisible(false);
        dummyFrame.setLocation(traypopList.getLocation());
        dummyFrame.setVisible(true);
        dummyFrame.setState(JFrame.ICONIFIED);

        dummyFrame.addWindowStateListener(new WindowStateListener() {
            @Override
            public void windowStateChanged(WindowEvent evt) {
                if (evt.getNewState()==JFrame.NORMAL) {
                    traypopList.setVisible(true);
                    dummyFrame.setVisible(false);
                }
            }
        });
    }
}
