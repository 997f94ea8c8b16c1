/*
 * Supplies the Swing icons used across the themed UI from one process-wide instance and caches
 * each one in a single map. Fixed bitmap resources are looked up by logical key through a
 * key-to-path table and loaded with GraphicsTools. Themed and SVG icons are produced by the theme
 * configuration that ThemeController returns, optionally tinted with a hex color. Each result is
 * stored under a key built from the name, size and color. Presence, external-device and
 * contact-source codes from UserItem are mapped onto icon names before the same lookup runs, and
 * reset() empties the cache so later calls rebuild icons.
 */
package com.evralio.theme.tools;

import com.evralio.theme.ThemeController;

import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Image;
import java.awt.Window;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Holds two maps: the fixed key-to-resource table, and a cache shared by every lookup method, so
 * cache keys from the different paths all live in one namespace.
 */
public class ThemeIcons {
    /**
     * Logical key to resource path, filled once by the constructor and only read afterwards;
     * getIcon and getImage consult it, but the themed and SVG lookups do not.
     */
    private HashMap<String, String> iconFiles = new HashMap<>();
    /**
     * Cache of icons that have already been built. Plain resources are stored under their bare
     * key, themed icons under "key-size-hex", SVG icons under "key-width-hex", and scaled icons
     * under "key-size".
     */
    private HashMap<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    private static ThemeIcons instance;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards;
     * several methods below route through it even when they are called on another instance.
     */
    public static ThemeIcons getInstance() {
        if (instance == null) {
            instance = new ThemeIcons();
        }
        return instance;
    }

    public ThemeIcons() {
        initIconFiles();
    }

    /**
     * Fills only the path table and loads nothing, so an image file is read the first time getIcon
     * asks for its key. A repeated put for the same key would keep the last path.
     */
    private void initIconFiles() {

        iconFiles.put("Skin.arrowLeft", "IMAGE_ARROW_LEFT_24.png");
        iconFiles.put("Skin.arrowRight", "IMAGE_ARROW_RIGHT_24.png");

        iconFiles.put("Skin.mainMenuIcon", "menu/menu.png");
        iconFiles.put("Skin.mainMenuIconHover", "menu/menu-blue.png");

        iconFiles.put("Skin.titleIcon", "title.png");
        
        iconFiles.put("Skin.menuHelp", "menu/info-32.png");
        iconFiles.put("Skin.menuHelpHover", "menu/info-blue-32.png");

        iconFiles.put("Skin.deviceDisconnectIcon", "IMAGE_DEVICE_DISCONNECT_24.png");
        iconFiles.put("Skin.xMark", "menu/x-mark-10.png");
        
        iconFiles.put("Skin.reportSpool", "IMAGE_REPORT_SPOOL_32.png");
        

        iconFiles.put("Skin.datePicker", "calendar.gif");
        

        iconFiles.put("Skin.iconUserStatusOffice", "presence/IMAGE_PRESENCE_OFFICE_48.png");
        iconFiles.put("Skin.iconUserStatusONS", "presence/IMAGE_PRESENCE_ONS_48.png");
        iconFiles.put("Skin.iconUserStatusMeeting", "presence/IMAGE_PRESENCE_MEETING_48.png");
        iconFiles.put("Skin.iconUserStatusBreak", "presence/IMAGE_PRESENCE_BREAK_48.png");
        iconFiles.put("Skin.iconUserStatusOther", "presence/IMAGE_PRESENCE_DND_48.png");
        iconFiles.put("Skin.iconUserStatusHidden", "presence/IMAGE_PRESENCE_HIDDEN_48.png");
        iconFiles.put("Skin.iconUserStatusHoliday", "presence/IMAGE_PRESENCE_HOLIDAY_48.png");
        iconFiles.put("Skin.iconUserStatusOut", "presence/IMAGE_PRESENCE_GONEOUT_48.png");
        iconFiles.put("Skin.iconUserStatusHome", "presence/IMAGE_PRESENCE_HOME_48.png");
        iconFiles.put("Skin.iconUserStatusSick", "presence/IMAGE_PRESENCE_SICK_48.png");
        iconFiles.put("Skin.iconUserStatusLunch", "presence/IMAGE_PRESENCE_LUNCH_48.png");

        iconFiles.put("Skin.iconPhoneStateLoggedOut", "presence/IMAGE_DEVICE_LOGGEDOUT_48.png");
        iconFiles.put("Skin.iconPhoneStateMakingCall", "presence/IMAGE_DEVICE_RINGBACK_48.png");
        iconFiles.put("Skin.iconPhoneStateRinging", "presence/IMAGE_DEVICE_RINGING_48.png");
        iconFiles.put("Skin.iconPhoneStateRingingTraypop", "presence/IMAGE_DEVICE_RINGING_TRAYPOP_48.png");
        iconFiles.put("Skin.iconPhoneStateTalking", "presence/IMAGE_DEVICE_OFFHOOK_48.png");
        iconFiles.put("Skin.iconPhoneStateConferenced", "presence/IMAGE_DEVICE_OFFHOOK_48.png");

        iconFiles.put("Skin.iconMobileRinging", "presence/24_MOBILE_RINGING.png");
        iconFiles.put("Skin.iconMobileTalking", "presence/24_MOBILE_TALKING.png");
        
        iconFiles.put("Skin.alert", "chat/alert.png");
        iconFiles.put("Skin.close", "chat/plus-13.png");

        iconFiles.put("defaultContact", "setup/IMAGE_DEFAULTCONTACT_80.png");

        iconFiles.put("Skin.btnSearch2", "IMAGE_SEARCH_24.png");

        iconFiles.put("Skin.stopColloration", "STOP_COLLABROATION_24.png");

        iconFiles.put("Skin.NewTraypopForward", "traypop/IMAGE_DEVICE_TRANSFER_32.png");
        iconFiles.put("Skin.NewTraypopScheduled", "traypop/IMAGE_PRESENCE_BREAK_32.png");
        iconFiles.put("Skin.NewTraypopConference", "traypop/CONFERENCE_TRAYPOP_32.png");
        iconFiles.put("Skin.NewTraypopScheduledCallWhite", "traypop/TRAYPOP_SCHEDULED_CALL_WHITE_32.png");
        iconFiles.put("Skin.NewTraypopSnoozeScheduleCall", "traypop/IMAGE_TIME_32.png.png");
        iconFiles.put("Skin.NewTraypopCollaboration", "traypop/COLLABROATION_TRAYPOP_32.png");
        iconFiles.put("Skin.PhoneGrey", "traypop/IMAGE_DEVICE_EXPECTING_GS_24.png");
        iconFiles.put("Skin.NewTraypopHangup", "traypop/TRAYPOP_DEVICE_DISCONNECT_32.png");
        iconFiles.put("Skin.NewTraypopTransfer", "traypop/IMAGE_DEVICE_NEWTRANSFER_32.png");
        iconFiles.put("Skin.NewTraypopAnswer", "traypop/IMAGE_DEVICE_OFFHOOK_32.png");
        iconFiles.put("Skin.NewTraypopHold", "traypop/IMAGE_DEVICE_HOLD_TRAYPOP_32.png");
        iconFiles.put("Skin.NewTraypopUnhold", "traypop/IMAGE_DEVICE_UNHOLD_TRAYPOP_32.png");
        iconFiles.put("Skin.NewTraypopRecord", "traypop/IMAGE_RECORD_32.png");
        iconFiles.put("Skin.NewTraypopToVM", "traypop/IMAGE_DEVICE_TRANSFER_TRAYPOP_32.png");
        iconFiles.put("Skin.NewTraypopMakecall", "traypop/IMAGE_DEVICE_RINGBACK_32.png");
        iconFiles.put("Skin.NewTraypopStopRecord", "traypop/IMAGE_STOP_RECORD_32.png");
        iconFiles.put("Skin.NewTraypopChat", "traypop/CHAT_TRAYPOP_32.png");
        
        iconFiles.put("Skin.NewTraypopAnswerWithMessage", "traypop/IMAGE_EMAIL_SEND_32.png");
        iconFiles.put("Skin.CallerNotice", "traypop/ANSWER_WITH_MESSAGE_TRAYPOP_32.png");

        iconFiles.put("Skin.overview", "IMAGE_OVERVIEW_32.png");
        iconFiles.put("Skin.journal", "IMAGE_CALLS_JOURNAL_24.png");
        
        iconFiles.put("Skin.NewTraypopTitleVM", "traypop/IMAGE_TP_VOICEMAIL_32.png");
        iconFiles.put("Skin.NewTraypopFax", "traypop/FAX_32.png");
        iconFiles.put("Skin.NewTraypopJournal", "traypop/GOTO_JOURNAL_32.png");
        iconFiles.put("Skin.NewTraypopVM", "traypop/NEWTRAYPOP_VM_24.png");
        iconFiles.put("Skin.NewTraypopSFGVMTITLE", "traypop/IMAGE_TITLEBAR_SPEAKER_32.png");
        iconFiles.put("Skin.NewTraypopSave", "traypop/TRAYPOP_SAVE_32.png");
        iconFiles.put("Skin.NewTraypopVMPlay", "traypop/IMAGE_TP_PLAY_32.png");
        iconFiles.put("Skin.NewTraypopVMVAIPhone", "traypop/IMAGE_DEVICE_OFFHOOK_32.png");
        iconFiles.put("Skin.NewTraypopVMForward", "traypop/IMAGE_VOICEMAIL_FORWARD_32.png");

        iconFiles.put("Skin.NewTraypopFax32", "traypop/TRAYPOP_FAX_32.png");
        
        iconFiles.put("Skin.splashImage", "myPortalSplash.jpg");
        
        iconFiles.put("Skin.NewTraypopMax", "traypop/TRAYPOP_MAX_32.png");
        iconFiles.put("Skin.NewTraypopMin", "traypop/TRAYPOP_MIN_32.png");
        iconFiles.put("Skin.NewTraypopClose", "traypop/TRAYPOP_CLOSE_32.png");
        iconFiles.put("Skin.NewTraypopSmall", "traypop/IMAGE_TP_SMALL_32.png");
        
        iconFiles.put("Skin.NewTraypopTransferSmall", "traypop/IMAGE_DEVICE_TRANSFER_TRAYPOP_24.png");
        
        iconFiles.put("Skin.autoupdate", "IMAGE_AUTOUPDATE_24.png");
        
        iconFiles.put("Skin.NewTraypopAcceptNew", "traypop/TRAYPOP_IMAGE_OK_32.png");
        iconFiles.put("Skin.NewTraypopRejectNew", "traypop/TRAYPOP_IMAGE_CANCEL_32.png");
        iconFiles.put("Skin.NewTraypopUpdate", "traypop/TRAYPOP_UPDATE_32.png");

        iconFiles.put("Skin.switchOn", "switch-on2-24.png");
        iconFiles.put("Skin.switchOff", "switch-off2-24.png");
        
        iconFiles.put("switch-on", "svg/switch-on.svg");
        iconFiles.put("switch-off", "svg/switch-off.svg");
    }

    /**
     * Uses the fixed theme key for the application window icon; a null window is ignored.
     */
    public void setFrameTitleIcons(Window frame) {
        if (frame != null) {
            setFrameIcons(frame, "APP_MyPortal");
        }
    }

    /**
     * Adds the same icon at 16, 32, 64 and 128 pixels so the window system can choose the size
     * that best fits the title bar, taskbar or switcher. If any lookup returns null, getImage()
     * throws, the catch swallows it, and the window keeps whatever icons it already had.
     */
    public void setFrameIcons(Window frame, String iconKey) {
        if (frame != null) {
            try {
                List<Image> images = new LinkedList<>();
                // Goes through getInstance(), so the icons are cached in the shared instance's map
                // rather than in this object's.
                images.add(getInstance().getThemeIcon(iconKey, 16).getImage());
                images.add(getInstance().getThemeIcon(iconKey, 32).getImage());
                images.add(getInstance().getThemeIcon(iconKey, 64).getImage());
                images.add(getInstance().getThemeIcon(iconKey, 128).getImage());
                frame.setIconImages(images);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same as the two-argument form, but every size is tinted with the given color, which may be a
     * Color or a hex String as getThemeIcon accepts.
     */
    public void setFrameIcons(Window frame, String iconKey, Color color) {
        if (frame != null) {
            try {
                List<Image> images = new LinkedList<>();
                images.add(getInstance().getThemeIcon(iconKey, 16, color).getImage());
                images.add(getInstance().getThemeIcon(iconKey, 32, color).getImage());
                images.add(getInstance().getThemeIcon(iconKey, 64, color).getImage());
                images.add(getInstance().getThemeIcon(iconKey, 128, color).getImage());
                frame.setIconImages(images);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null for a null or empty key and for a key missing from the path table. A failed
     * load is not cached, so a resource that cannot be found is tried again on each call.
     */
    public ImageIcon getIcon(String key) {
        if (key != null && key.length() != 0) {
            if (icons.containsKey(key)) {
                return icons.get(key);
            } else {
                if (iconFiles.containsKey(key)) {
                    ImageIcon icon = GraphicsTools.loadResourceImage(iconFiles.get(key));
                    if (icon != null) {
                        icons.put(key, icon);
                    }
                    return icon;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Formats the accent color as "#rrggbb". For example, an opaque color whose getRGB() is
     * 0xFF3366CC gives "ff3366cc", and substring(2) drops the alpha digits to leave "#3366cc".
     */
    private String getAccentHexColor() {
        return "#" + Integer.toHexString(ThemeColors.getInstance().getAccentColor().getRGB()).substring(2);
    }

    /**
     * Same formatting as getAccentHexColor, applied to the disabled-component color.
     */
    private String getDisabledHexColor() {
        return "#" + Integer.toHexString(ThemeColors.getInstance().getComponentDisabledColor().getRGB()).substring(2);
    }

    /**
     * Width and height are both set to size, and the tint is the current accent color. These
     * results bypass the local cache, so each call goes to the theme configuration.
     */
    public ImageIcon getThemeIconHover(String key, int size) {

        return ThemeController.getThemeConfiguration().getImageIconHover(key, size, size, getAccentHexColor());
    }

    /**
     * Square icon tinted with the current disabled-component color; the result is not cached here.
     */
    public ImageIcon getThemeIconDisabled(String key, int size) {
        return ThemeController.getThemeConfiguration().getImageIconDisabled(key, size, size, getDisabledHexColor());
    }

    /**
     * Asks the theme configuration for the square icon with no color argument; the result is not
     * cached here.
     */
    public ImageIcon getThemeIconNoChanges(String key, int size) {

        return ThemeController.getThemeConfiguration().getImageIconNoChanges(key, size, size);
    }

    /**
     * The color may be a hex String, used as given, or a Color converted by ThemeColors. Any other
     * type, or null, means no tint. The cache key is built from the name, the size when it is
     * positive, and the hex when it is non-empty. For example, ("Accept", 16, "#ffffff") gives
     * "Accept-16-#ffffff", and ("Locked", 0, null) gives just "Locked".
     */
    public ImageIcon getThemeIcon(String key, int size, Object color) {
        if (key != null && key.length() != 0) {
            String hexColor = null;
            if (color != null) {
                if (color instanceof String) {
                    hexColor = (String) color;
                } else if (color instanceof Color) {
                    hexColor = ThemeColors.getInstance().getHexColor((Color) color);
                }
            }

            String newKey = key;

            if (size > 0) {
                newKey += "-" + size;
            }
            if (hexColor != null && hexColor.length() > 0) {
                newKey += "-" + hexColor;
            }

            if (icons.containsKey(newKey)) {
                return icons.get(newKey);
            } else {
                // The original key, not newKey, goes to the theme configuration, along with size
                // for both dimensions. A null result is returned without being cached, so the
                // build is attempted again next time.
                ImageIcon icon = ThemeController.getThemeConfiguration().getImageIcon(key, size, size, hexColor);

                if (icon != null) {
                    icons.put(newKey, icon);
                    return icon;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Square shortcut: the size is passed as both width and height.
     */
    public ImageIcon getSvgIcon(String key, int size, Object color) {
        return getSvgIcon(key, size, size, color);
    }

    /**
     * Builds a 16-pixel icon in the current text color through the shared instance.
     */
    public ImageIcon getSvgIcon2(String key) {
        return getInstance().getSvgIcon(key, 16, ThemeColors.getInstance().getTextColor());
    }

    /**
     * Uses the same color handling and cache-key scheme as getThemeIcon, but only the width goes
     * into the key. The image comes from createMultiResolutionImageLocal, and key is the resource
     * path of the SVG, such as "svg/angle-left.svg".
     */
    public ImageIcon getSvgIcon(String key, int w, int h, Object color) {
        if (key != null && key.length() != 0) {
            String hexColor = null;
            if (color != null) {
                if (color instanceof String) {
                    hexColor = (String) color;
                } else if (color instanceof Color) {
                    hexColor = ThemeColors.getInstance().getHexColor((Color) color);
                }
            }

            String newKey = key;

            if (w > 0) {
                newKey += "-" + w;
            }
            if (hexColor != null && hexColor.length() > 0) {
                newKey += "-" + hexColor;
            }

            if (icons.containsKey(newKey)) {
                return icons.get(newKey);
            } else {
                ImageIcon icon = ThemeController.getThemeConfiguration().createMultiResolutionImageLocal(key, w, h, hexColor);

                if (icon != null) {
                    icons.put(newKey, icon);
                    return icon;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Untinted themed icon; it is cached as "key-size", or as the bare key when size is not
     * positive.
     */
    public ImageIcon getThemeIcon(String key, int size) {
        return getThemeIcon(key, size, null);
    }

    /**
     * Unwraps the plain resource icon and passes null through when the key is unknown or the load
     * fails.
     */
    public Image getImage(String key) {
        ImageIcon icon = getIcon(key);
        return (icon != null ? icon.getImage() : null);
    }

    /**
     * Scales the plain resource icon for key to size with ThemeTools.scaleImageSimple and caches
     * the result as "key-size". Only a non-null result is stored.
     */
    public ImageIcon getScaledIcon(String key, int size) {
        String newKey = key + "-" + size;
        if (icons.containsKey(newKey)) {
            return icons.get(newKey);
        } else {
            ImageIcon icon = ThemeTools.scaleImageSimple(getIcon(key), size);
            if (icon != null) {
                icons.put(newKey, icon);
            }
            return icon;
        }
    }

    /**
     * Default presence icon size is 24 pixels.
     */
    public ImageIcon getUserAbsoluteStateImage(int absoluteState) {
        return getUserAbsoluteStateImage(absoluteState, 24);
    }

    public ImageIcon getUserAbsoluteStateImage(int absoluteState, int size) {
        return getUserAbsoluteStateImage(absoluteState, size, null);
    }

    /**
     * Turns the state code into a theme icon name, then runs the normal themed lookup, so the
     * optional color follows getThemeIcon's rules.
     */
    public ImageIcon getUserAbsoluteStateImage(int absoluteState, int size, Object color) {
        String imageId = getUserAbsoluteStateImageId(absoluteState);
        return getThemeIcon(imageId, size, color);
    }

    /**
     * Two states are special-cased: the ONS state maps to a fixed name, and the conferenced state
     * reuses array entry 14. Every other code is used directly as an index into
     * UserItem.UserAbsoluteStateStringNew, so it must lie within that array or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public String getUserAbsoluteStateImageId(int absoluteState) {
        String imageId = null;
        if (absoluteState == UserItem.UserAbsolouteState.USER_STATE_ONS) {
            imageId = "Presence_CallMe";
        } else if (absoluteState == UserItem.UserAbsolouteState.PHONE_STATE_CONFERENCED) {
            imageId = UserItem.UserAbsoluteStateStringNew[14];
        } else {
            imageId = UserItem.UserAbsoluteStateStringNew[absoluteState];
        }
        return imageId;
    }

    /**
     * Returns the mobile ringing or talking icon for those external states. Terminated and every
     * other state, as well as a null user, give null, so callers must be ready to show no icon.
     */
    public ImageIcon getUserExtStateImage(UserItem ui, int size) {
        if (ui == null) {
            return null;
        }

        int extStatus = ui.getExtStatus();
        ImageIcon image = null;
        if (extStatus == UserItem.UserExternalState.EDS_Ringing) {
            image = getThemeIcon("DEVICE_MobileRinging", size);
        } else if (extStatus == UserItem.UserExternalState.EDS_TALKING) {
            image = getThemeIcon("DEVICE_MobileTalking", size);
        } else if (extStatus == UserItem.UserExternalState.EDS_TERMINATED) {
            image = null;
        }

        return image;
    }
    
    /**
     * Loaded from the fixed resource table, so it is cached under its bare key on the first
     * successful load.
     */
    public ImageIcon getSplashImage( ){
        return getIcon("Skin.splashImage");
    }
    
    
    /**
     * Always returns the 10-pixel dial icon tinted with the current text color, whatever index is
     * passed.
     */
    public Icon getPhoneIcon(int phoneIndex) {        
        return getThemeIcon("DEVICE_Dial",  10  ,  ThemeColors.getInstance().getTextColor());
    }


    /**
     * Contact icons default to 24 pixels.
     */
    public ImageIcon getContactDirectoryIcon(int ContactType) {
        return getContactDirectoryIcon(ContactType, 24);
    }

    /**
     * Passes -1 as the system type; that value is only read when the contact type is 32.
     */
    public ImageIcon getContactDirectoryIcon(int ContactType, int size) {
        return getContactIcon(ContactType, -1, size);
    }

    public ImageIcon getSystemDirectoryIcon(int SystemType) {
        return getSystemDirectoryIcon(SystemType, 24);
    }

    /**
     * Forces contact type 32, so the icon is chosen purely by the system sub-type.
     */
    public ImageIcon getSystemDirectoryIcon(int SystemType, int size) {
        return getContactIcon(32, SystemType, size);
    }

    /**
     * Maps contact-source codes to themed icon names. Types 3 and 6 share one icon, and any
     * unlisted type gets the unknown-source icon. Within type 32, system sub-type 2 and any
     * unlisted sub-type both give the virtual icon; for example, getSystemDirectoryIcon(7)
     * resolves to "ContactSource_SystemVirtual".
     */
    public ImageIcon getContactIcon(int ContactType, int SystemType, int size) {
        switch (ContactType) {
            case 0:
                return getInstance().getThemeIcon("Presence_Office", size);

            case 1:
                return getInstance().getThemeIcon("ContactSource_Personal", size);

            case 2:
                return getInstance().getThemeIcon("ContactSource_External", size);

            case 3:
            case 6:
                return getInstance().getThemeIcon("ContactSource_Outlook", size);

            case 4:
                return getInstance().getThemeIcon("ContactSource_Offline", size);
            case 32:
                // system directory: pick the icon by sub-source type
                switch (SystemType) {
                    case 1:
                        return getInstance().getThemeIcon("ContactSource_SystemSpeedDial", size);

                    case 2:
                        return getInstance().getThemeIcon("ContactSource_SystemVirtual", size);
                    case 3:
                        return getInstance().getThemeIcon("ContactSource_SystemGroup", size);
                    case 4:
                        return getInstance().getThemeIcon("ContactSource_SystemUcdGroup", size);
                    default:
                        return getInstance().getThemeIcon("ContactSource_SystemVirtual", size);
                }
            default:
                return getInstance().getThemeIcon("ContactSource_Unknown", size);
        }

    }
    
    /**
     * Tree and sort arrows are 9-pixel SVGs in the current text color. The expanded and sort-down
     * icons use the same file, size and color, so they share one cache entry.
     */
    public ImageIcon getCollapsedIcon( ){
            return getSvgIcon("svg/triangle_right.svg",9, ThemeColors.getInstance().getTextColor());
    }
    public ImageIcon getExpandedIcon( ){
        return getSvgIcon("svg/triangle_down.svg",9, ThemeColors.getInstance().getTextColor());
    }
    public ImageIcon getSortUpIcon( ){
        return getSvgIcon("svg/triangle_up.svg",9, ThemeColors.getInstance().getTextColor());
    }
    public ImageIcon getSortDownIcon( ){
        return getSvgIcon("svg/triangle_down.svg",9, ThemeColors.getInstance().getTextColor());
    }
    /**
     * The left angle is drawn at 12 pixels, while the right angle uses 9.
     */
    public ImageIcon getAngleLeftIcon( ){
        return getSvgIcon("svg/angle-left.svg",12, ThemeColors.getInstance().getTextColor());
    }
    public ImageIcon getAngleRightIcon( ){
        return getSvgIcon("svg/angle-right.svg",9, ThemeColors.getInstance().getTextColor());
    }
    
    /**
     * Wraps a bare name into the local SVG path, so "switch-on" becomes "svg/switch-on.svg", then
     * sizes it as a square.
     */
    public ImageIcon getThemeIconLocal(String name, int size, Object color) {
        
        return getSvgIcon("svg/"+name+".svg",size, color);
    }
    
    /**
     * Local SVG tinted with the current accent color in "#rrggbb" form.
     */
    public ImageIcon getThemeIconLocalHover(String key, int size) {

        return getThemeIconLocal(key, size, getAccentHexColor());
    }
    /**
     * Non-square SVG at 110 by 38 pixels with no tint. It is cached as "svg/Atos_Unify.svg-110",
     * because the height is not part of the key.
     */
    public ImageIcon getAtosLogo() {
        return getSvgIcon("svg/Atos_Unify.svg",110, 38, null);
    }
    /**
     * Untinted 14-pixel themed icon.
     */
    public ImageIcon getLockedIcon() {
        return getThemeIcon("Locked", 14);
    }
    /**
     * The menu icons are 16 pixels and tinted with the text color that is current at the time of
     * the call.
     */
    public ImageIcon getAcceptMenuIcon() {
        return getThemeIcon("Accept",  16, ThemeColors.getInstance().getTextColor());
    }
    public ImageIcon getDeleteMenuIcon() {
        return getThemeIcon("Delete",  16, ThemeColors.getInstance().getTextColor());
    }
    
  
    

    
    /**
     * Empties every cached icon. Keys without a color, such as plain resources and untinted themed
     * icons, would otherwise keep returning images built under the previous theme. The next
     * lookups rebuild through the resource table or the theme configuration.
     */
    public void reset(){
        icons.clear();
    }

}
