/*
 * Scheduled-call record whose capitalised fields hold a name, an active flag, participants, notes
 * and a schedule given as start and end date and time strings. The due time is derived lazily from
 * those strings and cached as a Date; setScheduleTime works the other way and rebuilds the strings
 * from a Date. When no name is set, a display name is built from the participants through the
 * contact manager. Two static helpers convert between ContactItem and ScheduledCallParticipant.
 */
package evralio.vsl.backend.schedulecalls;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ScheduleCallItemNew {
    private int Type;
    private String Name;
    private boolean IsActive;
    private ScheduledCallParticipant[] Participants;
    private Schedule Schedule_2;
    private String Notes;
    private int id;

    /**
     * Cache for getScheduleTime, marked transient so it is left out of serialization with the
     * string fields; once set, Schedule_2 is no longer read.
     */
    private transient Date schedule_time;

    public int getType() {
        return Type;
    }

    /**
     * A null or blank Name falls back to the comma-joined participant names.
     */
    public String getName() {
        if (Name == null || Name.trim().length() == 0)
            return getParticipantsName();
        return Name;
    }

    public boolean isActive() {
        return IsActive;
    }

    public ScheduledCallParticipant[] getParticipants() {
        return Participants;
    }

    public Schedule getSchedule() {
        return Schedule_2;
    }

    public String getNotes() {
        return Notes;
    }

    public int getId() {
        return id;
    }

    /**
     * getScheduleTime expects start_date as a date, then "T", then a time, longer than ten
     * characters in total, and start_time as eight-character HH:mm:ss.
     */
    class Schedule {
        private String start_date;
        private String end_date;
        private String start_time;
        private String end_time;

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        @Override
        public String toString() {
            return "{" + "date:" + start_date + ", " + "time:" + start_time + "}";
        }

    }

    /**
     * Parses only while the cache is empty and a schedule exists. The part of start_date before
     * "T" is joined with start_time and read as yyyy-MM-dd HH:mm:ss. A start_date of ten
     * characters or fewer, or one whose "T" is missing or first, leaves the result null.
     */
    public Date getScheduleTime() {
        if (schedule_time == null && getSchedule() != null) {
            String startDate = getSchedule().getStart_date();
            if (startDate == null || startDate.length() <= 10) {
            } else {
                int x = startDate.indexOf("T");
                if (x <= 0) {
                } else {
                    startDate = startDate.substring(0, x);
                    String startTime = getSchedule().getStart_time();
                    // Any other length, such as a five-character HH:mm, becomes midnight.
                    if (startTime == null || startTime.length() != 8)
                        startTime = "00:00:00";
                    SimpleDateFormat sdfTotal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        schedule_time = sdfTotal.parse(startDate + " " + startTime);
                    } catch (ParseException e) {
                        // The cache stays null after a failure, so the next call tries the parse
                        // again.
                        Controller.getInstance().getLogger().LogException(e);
                    }
                }
            }
        }
        return schedule_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Replaces Schedule_2 with a new Schedule whose start and end are both this moment. start_date
     * is the date with a fixed T00:00:00 suffix and start_time holds the real HH:mm:ss, which is
     * the layout getScheduleTime parses back. Any earlier end date and time is lost. A formatting
     * failure is logged and leaves the new Schedule's strings null.
     */
    public void setScheduleTime(Date date) {
        schedule_time = date;
        Schedule_2 = new Schedule();
        try {
            SimpleDateFormat sdfStartDate = new SimpleDateFormat("yyyy-MM-dd");
            Schedule_2.start_date = sdfStartDate.format(schedule_time) + "T00:00:00";
            SimpleDateFormat sdfStartTime = new SimpleDateFormat("HH:mm:ss");
            Schedule_2.start_time = sdfStartTime.format(schedule_time);
            Schedule_2.end_date = Schedule_2.start_date;
            Schedule_2.end_time = Schedule_2.start_time;
        } catch (Exception e) {
            Controller.getInstance().getLogger().LogException(e);
        }
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + Schedule_2);
    }

    @Override
    public String toString() {
        // Calling getScheduleTime here may parse and cache the time as a side effect.
        return "{id:" + getId() + ", " + "isActive:" + IsActive + ", " + "name:" + Name + ", " + "notes:'" + Notes + "', " + "participants:" + Arrays.toString(Participants) + ", " + "schedule:" + Schedule_2 + ", " + "time:" + getScheduleTime() + "}";
    }

    /**
     * Looks each participant up by source and object id. A found contact adds its full name;
     * otherwise a non-null phone number is used, and a participant with neither is skipped. Each
     * piece is prefixed with ", ", and the leading separator is cut at the end; for names A and B
     * this builds ", A, B" and returns "A, B".
     */
    public String getParticipantsName() {
        String name = "";
        if (Participants != null && Participants.length > 0) {
            for (ScheduledCallParticipant part : Participants) {
                ContactItem contact = Controller.getInstance().getContactManager().getContactItem(part.getSource(), part.getObject_id());
                if (contact != null)
                    name += ", " + contact.getContactFullName();
                else if (part.getPhonenumber() != null)
                    name += ", " + part.getPhonenumber();
            }
        }
        if (name.length() > 1)
            name = name.substring(2);
        return name;
    }

    public void setParticipants(ScheduledCallParticipant[] newParticipants) {
        Participants = newParticipants;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNotes(String text) {
        Notes = text;
    }

    // static utils members
    // ---------------------------------------------------------------

    public static ScheduledCallParticipant contactToParticipant(ContactItem contactItem) {
        // Copies the contact's source and entry id into a new participant. A phone index above -1
        // other than 99 is kept, with the number at that index; otherwise index -1 is stored and
        // the first available phone is used. The display number is set only when a phone was
        // found, and a null contact yields null.
        if (contactItem != null) {
            ScheduledCallParticipant newPart = new ScheduledCallParticipant();
            newPart.setSource(contactItem.getContactSource());
            newPart.setObject_id(contactItem.getEntryID());
            PhoneNumber phoneNumber = null;
            if (contactItem.getContactPhoneIndex() > -1 && contactItem.getContactPhoneIndex() != 99) {
                newPart.setIndex(contactItem.getContactPhoneIndex());
                phoneNumber = contactItem.getPhoneNumByIndex(contactItem.getContactPhoneIndex());
            } else {
                phoneNumber = contactItem.getFirstAvailablePhone();
                newPart.setIndex(-1);
            }
            if (phoneNumber != null)
                newPart.setPhonenumber(phoneNumber.getDisplayNumber());
            Controller.getInstance().getLogger().LogStandard(ScheduleCallItemNew.class, "contactToParticipant", "PhoneNumber: " + phoneNumber + ", index:" + contactItem.getContactPhoneIndex() + ", first: " + contactItem.getFirstAvailablePhone());
            return newPart;
        }
        return null;
    }

    /**
     * Returns the contact manager's entry for the participant's source and object id. If there is
     * none, it builds a placeholder ContactItem with the same source and id, whose phone extension
     * is the participant's number prefixed with "U". A null participant yields null.
     */
    public static ContactItem participantToContact(ScheduledCallParticipant participant) {
        Controller.getInstance().getLogger().LogStandard(ScheduleCallItemNew.class, "participantToContact", "part:" + participant);
        if (participant != null) {
            ContactItem contactItem = Controller.getInstance().getContactManager().getContactItem(participant.getSource(), participant.getObject_id());
            if (contactItem == null) {
                contactItem = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                contactItem.setContactSource(participant.getSource());
                contactItem.setEntryID(participant.getObject_id());
                contactItem.setContactPhoneExtension(new PhoneNumber("U" + participant.getPhonenumber()));
            }
            Controller.getInstance().getLogger().LogStandard(ScheduleCallItemNew.class, "participantToContact", "contact:" + contactItem);
            return contactItem;
        }
        return null;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

}
