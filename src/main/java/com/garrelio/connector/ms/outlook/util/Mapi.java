/*
 * Packs MAPI property names into int tags and turns Outlook COM dispatches into MapiProp,
 * MapiSession and MapiPropertyValue objects through a MapiManager built on first use. The
 * constructor registers the instance as its ComManager's application object. Each static helper
 * takes a dispatch's ComManager, casts that application object back to Mapi and forwards to the
 * matching instance method. Instance methods read MAPIOBJECT, require a type-13 variant with a
 * nonzero pointer, and only then call ensureInitialized, which refuses JVMs judged 64-bit. The
 * mapiManager field is the only mutable state; uninitialize resets it to null so the next request
 * rebuilds it.
 */
package com.garrelio.connector.ms.outlook.util;

import com.garrelio.connector.com.ComManager;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.MapiManager;
import com.garrelio.connector.com.MapiProp;
import com.garrelio.connector.com.MapiPropertyValue;
import com.garrelio.connector.com.MapiSession;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

import java.util.Date;

/**
 * Provide information about MAPI.
 * 
 */
public final class Mapi {

  public static final byte[] MAPIPROPSETID1 = new byte[] { 0, 6, 32, 2, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70 };
  public static final byte[] MAPIPROPSETID2 = new byte[] { 0, 6, 32, 3, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70 };
  public static final byte[] MAPIPROPSETID3 = new byte[] { 0, 6, 32, 4, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70 };
  public static final byte[] MAPIPROPSETID4 = new byte[] { 0, 6, 32, 8, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70 };
  public static final byte[] MAPIPROPSETID5 = new byte[] { 0, 2, 3, 41, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70 };
  public static final byte[] MAPIPROPSETID6 = new byte[] { 0, 6, 32, 14, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70 };
  public static final byte[] MAPIPROPSETID7 = new byte[] { 0, 6, 32, 10, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70 };

  /**
   * Packs a property type and a property id into one int tag: the id takes the upper 16 bits and
   * the type the lower 16. Arguments come type first, id second, and swapping them gives a
   * different tag. For example, makePropertyTag(31, 55) is 3,604,511 while makePropertyTag(55, 31)
   * is 2,031,671. Being static and stateless, it can run from the static field initializers below
   * while the class is still initializing.
   */
  private static int makePropertyTag(int nPropertyType, int nPropertyId) {
    // Shift binds tighter than OR, so this is (id << 16) | type. Every type passed below is under
    // 65,536, so the low half is free and OR equals addition: id 1 with type 3 gives 65,536 + 3 =
    // 65,539. An id of 32,768 or more would set the sign bit and yield a negative int. A type of
    // 65,536 or more would spill into the id half.
    return nPropertyId << 16 | nPropertyType;
  }

  /**
   * Each tag is computed by a method call when the class initializes, so none of these fields is a
   * compile-time constant. They cannot serve as switch case labels and are not inlined into other
   * classes, which read the value at run time. PR_ACKNOWLEDGEMENT_MODE evaluates to 1 << 16 | 3 =
   * 65,539.
   */
  public static final int PR_ACKNOWLEDGEMENT_MODE = makePropertyTag(3, 1);
  public static final int PR_ALTERNATE_RECIPIENT_ALLOWED = makePropertyTag(11, 2);
  public static final int PR_AUTHORIZING_USERS = makePropertyTag(258, 3);
  public static final int PR_AUTO_FORWARD_COMMENT = makePropertyTag(31, 4);
  /**
   * Names with _W and _A forms come in threes. The unsuffixed name and its _W form use type 31 and
   * are equal ints, while the _A form uses type 30 and differs only in the lowest bit. For id 4
   * that gives 262,144 + 31 = 262,175 for PR_AUTO_FORWARD_COMMENT and PR_AUTO_FORWARD_COMMENT_W,
   * and 262,174 for PR_AUTO_FORWARD_COMMENT_A. An equality test therefore cannot tell the
   * unsuffixed name from its _W form.
   */
  public static final int PR_AUTO_FORWARD_COMMENT_W = makePropertyTag(31, 4);
  public static final int PR_AUTO_FORWARD_COMMENT_A = makePropertyTag(30, 4);
  public static final int PR_AUTO_FORWARDED = makePropertyTag(11, 5);
  public static final int PR_CONTENT_CONFIDENTIALITY_ALGORITHM_ID = makePropertyTag(258, 6);
  public static final int PR_CONTENT_CORRELATOR = makePropertyTag(258, 7);
  public static final int PR_CONTENT_IDENTIFIER = makePropertyTag(31, 8);
  public static final int PR_CONTENT_IDENTIFIER_W = makePropertyTag(31, 8);
  public static final int PR_CONTENT_IDENTIFIER_A = makePropertyTag(30, 8);
  public static final int PR_CONTENT_LENGTH = makePropertyTag(3, 9);
  public static final int PR_CONTENT_RETURN_REQUESTED = makePropertyTag(11, 10);
  public static final int PR_CONVERSATION_KEY = makePropertyTag(258, 11);
  public static final int PR_CONVERSION_EITS = makePropertyTag(258, 12);
  public static final int PR_CONVERSION_WITH_LOSS_PROHIBITED = makePropertyTag(11, 13);
  public static final int PR_CONVERTED_EITS = makePropertyTag(258, 14);
  /**
   * Type 64 tags follow the same packing: PR_DEFERRED_DELIVERY_TIME is 15 << 16 | 64 = 983,040 +
   * 64 = 983,104. Ids rise by one per line here, but gaps appear further down (27 jumps to 30 a
   * few lines below), so a tag cannot be derived by adding one to a neighbour's id.
   */
  public static final int PR_DEFERRED_DELIVERY_TIME = makePropertyTag(64, 15);
  public static final int PR_DELIVER_TIME = makePropertyTag(64, 16);
  public static final int PR_DISCARD_REASON = makePropertyTag(3, 17);
  public static final int PR_DISCLOSURE_OF_RECIPIENTS = makePropertyTag(11, 18);
  public static final int PR_DL_EXPANSION_HISTORY = makePropertyTag(258, 19);
  public static final int PR_DL_EXPANSION_PROHIBITED = makePropertyTag(11, 20);
  public static final int PR_EXPIRY_TIME = makePropertyTag(64, 21);
  public static final int PR_IMPLICIT_CONVERSION_PROHIBITED = makePropertyTag(11, 22);
  public static final int PR_IMPORTANCE = makePropertyTag(3, 23);
  public static final int PR_IPM_ID = makePropertyTag(258, 24);
  public static final int PR_LATEST_DELIVERY_TIME = makePropertyTag(64, 25);
  public static final int PR_MESSAGE_CLASS = makePropertyTag(31, 26);
  public static final int PR_MESSAGE_CLASS_W = makePropertyTag(31, 26);
  public static final int PR_MESSAGE_CLASS_A = makePropertyTag(30, 26);
  public static final int PR_MESSAGE_DELIVERY_ID = makePropertyTag(258, 27);
  public static final int PR_MESSAGE_SECURITY_LABEL = makePropertyTag(258, 30);
  public static final int PR_OBSOLETED_IPMS = makePropertyTag(258, 31);
  public static final int PR_ORIGINALLY_INTENDED_RECIPIENT_NAME = makePropertyTag(258, 32);
  public static final int PR_ORIGINAL_EITS = makePropertyTag(258, 33);
  public static final int PR_ORIGINATOR_CERTIFICATE = makePropertyTag(258, 34);
  public static final int PR_ORIGINATOR_DELIVERY_REPORT_REQUESTED = makePropertyTag(11, 35);
  public static final int PR_ORIGINATOR_RETURN_ADDRESS = makePropertyTag(258, 36);
  public static final int PR_PARENT_KEY = makePropertyTag(258, 37);
  public static final int PR_PRIORITY = makePropertyTag(3, 38);
  public static final int PR_ORIGIN_CHECK = makePropertyTag(258, 39);
  public static final int PR_PROOF_OF_SUBMISSION_REQUESTED = makePropertyTag(11, 40);
  public static final int PR_READ_RECEIPT_REQUESTED = makePropertyTag(11, 41);
  public static final int PR_RECEIPT_TIME = makePropertyTag(64, 42);
  public static final int PR_RECIPIENT_REASSIGNMENT_PROHIBITED = makePropertyTag(11, 43);
  public static final int PR_REDIRECTION_HISTORY = makePropertyTag(258, 44);
  public static final int PR_RELATED_IPMS = makePropertyTag(258, 45);
  public static final int PR_ORIGINAL_SENSITIVITY = makePropertyTag(3, 46);
  public static final int PR_LANGUAGES = makePropertyTag(31, 47);
  public static final int PR_LANGUAGES_W = makePropertyTag(31, 47);
  public static final int PR_LANGUAGES_A = makePropertyTag(30, 47);
  public static final int PR_REPLY_TIME = makePropertyTag(64, 48);
  public static final int PR_REPORT_TAG = makePropertyTag(258, 49);
  public static final int PR_REPORT_TIME = makePropertyTag(64, 50);
  public static final int PR_RETURNED_IPM = makePropertyTag(11, 51);
  public static final int PR_SECURITY = makePropertyTag(3, 52);
  public static final int PR_INCOMPLETE_COPY = makePropertyTag(11, 53);
  public static final int PR_SENSITIVITY = makePropertyTag(3, 54);
  /**
   * PR_SUBJECT packs id 55 with type 31: 55 × 65,536 = 3,604,480, plus 31 gives 3,604,511.
   * PR_SUBJECT_W has the same value and PR_SUBJECT_A is 3,604,510.
   */
  public static final int PR_SUBJECT = makePropertyTag(31, 55);
  public static final int PR_SUBJECT_W = makePropertyTag(31, 55);
  public static final int PR_SUBJECT_A = makePropertyTag(30, 55);
  public static final int PR_SUBJECT_IPM = makePropertyTag(258, 56);
  public static final int PR_CLIENT_SUBMIT_TIME = makePropertyTag(64, 57);
  public static final int PR_REPORT_NAME = makePropertyTag(31, 58);
  public static final int PR_REPORT_NAME_W = makePropertyTag(31, 58);
  public static final int PR_REPORT_NAME_A = makePropertyTag(30, 58);
  public static final int PR_SENT_REPRESENTING_SEARCH_KEY = makePropertyTag(258, 59);
  public static final int PR_X400_CONTENT_TYPE = makePropertyTag(258, 60);
  public static final int PR_SUBJECT_PREFIX = makePropertyTag(31, 61);
  public static final int PR_SUBJECT_PREFIX_W = makePropertyTag(31, 61);
  public static final int PR_SUBJECT_PREFIX_A = makePropertyTag(30, 61);
  public static final int PR_NON_RECEIPT_REASON = makePropertyTag(3, 62);
  public static final int PR_RECEIVED_BY_ENTRYID = makePropertyTag(258, 63);
  public static final int PR_RECEIVED_BY_NAME = makePropertyTag(31, 64);
  public static final int PR_RECEIVED_BY_NAME_W = makePropertyTag(31, 64);
  public static final int PR_RECEIVED_BY_NAME_A = makePropertyTag(30, 64);
  public static final int PR_SENT_REPRESENTING_ENTRYID = makePropertyTag(258, 65);
  public static final int PR_SENT_REPRESENTING_NAME = makePropertyTag(31, 66);
  public static final int PR_SENT_REPRESENTING_NAME_W = makePropertyTag(31, 66);
  public static final int PR_SENT_REPRESENTING_NAME_A = makePropertyTag(30, 66);
  public static final int PR_RCVD_REPRESENTING_ENTRYID = makePropertyTag(258, 67);
  public static final int PR_RCVD_REPRESENTING_NAME = makePropertyTag(31, 68);
  public static final int PR_RCVD_REPRESENTING_NAME_W = makePropertyTag(31, 68);
  public static final int PR_RCVD_REPRESENTING_NAME_A = makePropertyTag(30, 68);
  public static final int PR_REPORT_ENTRYID = makePropertyTag(258, 69);
  public static final int PR_READ_RECEIPT_ENTRYID = makePropertyTag(258, 70);
  public static final int PR_MESSAGE_SUBMISSION_ID = makePropertyTag(258, 71);
  public static final int PR_PROVIDER_SUBMIT_TIME = makePropertyTag(64, 72);
  public static final int PR_ORIGINAL_SUBJECT = makePropertyTag(31, 73);
  public static final int PR_ORIGINAL_SUBJECT_W = makePropertyTag(31, 73);
  public static final int PR_ORIGINAL_SUBJECT_A = makePropertyTag(30, 73);
  public static final int PR_DISC_VAL = makePropertyTag(11, 74);
  public static final int PR_ORIG_MESSAGE_CLASS = makePropertyTag(31, 75);
  public static final int PR_ORIG_MESSAGE_CLASS_W = makePropertyTag(31, 75);
  public static final int PR_ORIG_MESSAGE_CLASS_A = makePropertyTag(30, 75);
  public static final int PR_ORIGINAL_AUTHOR_ENTRYID = makePropertyTag(258, 76);
  public static final int PR_ORIGINAL_AUTHOR_NAME = makePropertyTag(31, 77);
  public static final int PR_ORIGINAL_AUTHOR_NAME_W = makePropertyTag(31, 77);
  public static final int PR_ORIGINAL_AUTHOR_NAME_A = makePropertyTag(30, 77);
  public static final int PR_ORIGINAL_SUBMIT_TIME = makePropertyTag(64, 78);
  public static final int PR_REPLY_RECIPIENT_ENTRIES = makePropertyTag(258, 79);
  public static final int PR_REPLY_RECIPIENT_NAMES = makePropertyTag(31, 80);
  public static final int PR_REPLY_RECIPIENT_NAMES_W = makePropertyTag(31, 80);
  public static final int PR_REPLY_RECIPIENT_NAMES_A = makePropertyTag(30, 80);
  public static final int PR_RECEIVED_BY_SEARCH_KEY = makePropertyTag(258, 81);
  public static final int PR_RCVD_REPRESENTING_SEARCH_KEY = makePropertyTag(258, 82);
  public static final int PR_READ_RECEIPT_SEARCH_KEY = makePropertyTag(258, 83);
  public static final int PR_REPORT_SEARCH_KEY = makePropertyTag(258, 84);
  public static final int PR_ORIGINAL_DELIVERY_TIME = makePropertyTag(64, 85);
  public static final int PR_ORIGINAL_AUTHOR_SEARCH_KEY = makePropertyTag(258, 86);
  public static final int PR_MESSAGE_TO_ME = makePropertyTag(11, 87);
  public static final int PR_MESSAGE_CC_ME = makePropertyTag(11, 88);
  public static final int PR_MESSAGE_RECIP_ME = makePropertyTag(11, 89);
  public static final int PR_ORIGINAL_SENDER_NAME = makePropertyTag(31, 90);
  public static final int PR_ORIGINAL_SENDER_NAME_W = makePropertyTag(31, 90);
  public static final int PR_ORIGINAL_SENDER_NAME_A = makePropertyTag(30, 90);
  public static final int PR_ORIGINAL_SENDER_ENTRYID = makePropertyTag(258, 91);
  public static final int PR_ORIGINAL_SENDER_SEARCH_KEY = makePropertyTag(258, 92);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_NAME = makePropertyTag(31, 93);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_NAME_W = makePropertyTag(31, 93);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_NAME_A = makePropertyTag(30, 93);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_ENTRYID = makePropertyTag(258, 94);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_SEARCH_KEY = makePropertyTag(258, 95);
  public static final int PR_START_DATE = makePropertyTag(64, 96);
  public static final int PR_END_DATE = makePropertyTag(64, 97);
  public static final int PR_OWNER_APPT_ID = makePropertyTag(3, 98);
  public static final int PR_RESPONSE_REQUESTED = makePropertyTag(11, 99);
  public static final int PR_SENT_REPRESENTING_ADDRTYPE = makePropertyTag(31, 100);
  public static final int PR_SENT_REPRESENTING_ADDRTYPE_W = makePropertyTag(31, 100);
  public static final int PR_SENT_REPRESENTING_ADDRTYPE_A = makePropertyTag(30, 100);
  public static final int PR_SENT_REPRESENTING_EMAIL_ADDRESS = makePropertyTag(31, 101);
  public static final int PR_SENT_REPRESENTING_EMAIL_ADDRESS_W = makePropertyTag(31, 101);
  public static final int PR_SENT_REPRESENTING_EMAIL_ADDRESS_A = makePropertyTag(30, 101);
  public static final int PR_ORIGINAL_SENDER_ADDRTYPE = makePropertyTag(31, 102);
  public static final int PR_ORIGINAL_SENDER_ADDRTYPE_W = makePropertyTag(31, 102);
  public static final int PR_ORIGINAL_SENDER_ADDRTYPE_A = makePropertyTag(30, 102);
  public static final int PR_ORIGINAL_SENDER_EMAIL_ADDRESS = makePropertyTag(31, 103);
  public static final int PR_ORIGINAL_SENDER_EMAIL_ADDRESS_W = makePropertyTag(31, 103);
  public static final int PR_ORIGINAL_SENDER_EMAIL_ADDRESS_A = makePropertyTag(30, 103);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_ADDRTYPE = makePropertyTag(31, 104);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_ADDRTYPE_W = makePropertyTag(31, 104);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_ADDRTYPE_A = makePropertyTag(30, 104);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_EMAIL_ADDRESS = makePropertyTag(31, 105);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_EMAIL_ADDRESS_W = makePropertyTag(31, 105);
  public static final int PR_ORIGINAL_SENT_REPRESENTING_EMAIL_ADDRESS_A = makePropertyTag(30, 105);
  /**
   * Ids jump here from 105 to 112. Nothing in this class enumerates tags by id, so the gap has no
   * effect on the methods below.
   */
  public static final int PR_CONVERSATION_TOPIC = makePropertyTag(31, 112);
  public static final int PR_CONVERSATION_TOPIC_W = makePropertyTag(31, 112);
  public static final int PR_CONVERSATION_TOPIC_A = makePropertyTag(30, 112);
  public static final int PR_CONVERSATION_INDEX = makePropertyTag(258, 113);
  public static final int PR_ORIGINAL_DISPLAY_BCC = makePropertyTag(31, 114);
  public static final int PR_ORIGINAL_DISPLAY_BCC_W = makePropertyTag(31, 114);
  public static final int PR_ORIGINAL_DISPLAY_BCC_A = makePropertyTag(30, 114);
  public static final int PR_ORIGINAL_DISPLAY_CC = makePropertyTag(31, 115);
  public static final int PR_ORIGINAL_DISPLAY_CC_W = makePropertyTag(31, 115);
  public static final int PR_ORIGINAL_DISPLAY_CC_A = makePropertyTag(30, 115);
  public static final int PR_ORIGINAL_DISPLAY_TO = makePropertyTag(31, 116);
  public static final int PR_ORIGINAL_DISPLAY_TO_W = makePropertyTag(31, 116);
  public static final int PR_ORIGINAL_DISPLAY_TO_A = makePropertyTag(30, 116);
  public static final int PR_RECEIVED_BY_ADDRTYPE = makePropertyTag(31, 117);
  public static final int PR_RECEIVED_BY_ADDRTYPE_W = makePropertyTag(31, 117);
  public static final int PR_RECEIVED_BY_ADDRTYPE_A = makePropertyTag(30, 117);
  public static final int PR_RECEIVED_BY_EMAIL_ADDRESS = makePropertyTag(31, 118);
  public static final int PR_RECEIVED_BY_EMAIL_ADDRESS_W = makePropertyTag(31, 118);
  public static final int PR_RECEIVED_BY_EMAIL_ADDRESS_A = makePropertyTag(30, 118);
  public static final int PR_RCVD_REPRESENTING_ADDRTYPE = makePropertyTag(31, 119);
  public static final int PR_RCVD_REPRESENTING_ADDRTYPE_W = makePropertyTag(31, 119);
  public static final int PR_RCVD_REPRESENTING_ADDRTYPE_A = makePropertyTag(30, 119);
  public static final int PR_RCVD_REPRESENTING_EMAIL_ADDRESS = makePropertyTag(31, 120);
  public static final int PR_RCVD_REPRESENTING_EMAIL_ADDRESS_W = makePropertyTag(31, 120);
  public static final int PR_RCVD_REPRESENTING_EMAIL_ADDRESS_A = makePropertyTag(30, 120);
  public static final int PR_ORIGINAL_AUTHOR_ADDRTYPE = makePropertyTag(31, 121);
  public static final int PR_ORIGINAL_AUTHOR_ADDRTYPE_W = makePropertyTag(31, 121);
  public static final int PR_ORIGINAL_AUTHOR_ADDRTYPE_A = makePropertyTag(30, 121);
  public static final int PR_ORIGINAL_AUTHOR_EMAIL_ADDRESS = makePropertyTag(31, 122);
  public static final int PR_ORIGINAL_AUTHOR_EMAIL_ADDRESS_W = makePropertyTag(31, 122);
  public static final int PR_ORIGINAL_AUTHOR_EMAIL_ADDRESS_A = makePropertyTag(30, 122);
  public static final int PR_ORIGINALLY_INTENDED_RECIP_ADDRTYPE = makePropertyTag(31, 123);
  public static final int PR_ORIGINALLY_INTENDED_RECIP_ADDRTYPE_W = makePropertyTag(31, 123);
  public static final int PR_ORIGINALLY_INTENDED_RECIP_ADDRTYPE_A = makePropertyTag(30, 123);
  public static final int PR_ORIGINALLY_INTENDED_RECIP_EMAIL_ADDRESS = makePropertyTag(31, 124);
  public static final int PR_ORIGINALLY_INTENDED_RECIP_EMAIL_ADDRESS_W = makePropertyTag(31, 124);
  public static final int PR_ORIGINALLY_INTENDED_RECIP_EMAIL_ADDRESS_A = makePropertyTag(30, 124);
  public static final int PR_TRANSPORT_MESSAGE_HEADERS = makePropertyTag(31, 125);
  public static final int PR_TRANSPORT_MESSAGE_HEADERS_W = makePropertyTag(31, 125);
  public static final int PR_TRANSPORT_MESSAGE_HEADERS_A = makePropertyTag(30, 125);
  public static final int PR_DELEGATION = makePropertyTag(258, 126);
  public static final int PR_TNEF_CORRELATION_KEY = makePropertyTag(258, 127);
  /**
   * Ids leave the low range here. PR_BODY is 4,096 << 16 | 31 = 268,435,456 + 31 = 268,435,487,
   * still well below the sign-bit limit of 2,147,483,648 that an id of 32,768 would reach.
   */
  public static final int PR_BODY = makePropertyTag(31, 4096);
  public static final int PR_BODY_W = makePropertyTag(31, 4096);
  public static final int PR_BODY_A = makePropertyTag(30, 4096);
  public static final int PR_REPORT_TEXT = makePropertyTag(31, 4097);
  public static final int PR_REPORT_TEXT_W = makePropertyTag(31, 4097);
  public static final int PR_REPORT_TEXT_A = makePropertyTag(30, 4097);
  public static final int PR_ORIGINATOR_AND_DL_EXPANSION_HISTORY = makePropertyTag(258, 4098);
  public static final int PR_REPORTING_DL_NAME = makePropertyTag(258, 4099);
  public static final int PR_REPORTING_MTA_CERTIFICATE = makePropertyTag(258, 4100);
  public static final int PR_RTF_SYNC_BODY_CRC = makePropertyTag(3, 4102);
  public static final int PR_RTF_SYNC_BODY_COUNT = makePropertyTag(3, 4103);
  public static final int PR_RTF_SYNC_BODY_TAG = makePropertyTag(31, 4104);
  public static final int PR_RTF_SYNC_BODY_TAG_W = makePropertyTag(31, 4104);
  public static final int PR_RTF_SYNC_BODY_TAG_A = makePropertyTag(30, 4104);
  public static final int PR_RTF_COMPRESSED = makePropertyTag(258, 4105);
  public static final int PR_RTF_SYNC_PREFIX_COUNT = makePropertyTag(3, 4112);
  public static final int PR_RTF_SYNC_TRAILING_COUNT = makePropertyTag(3, 4113);
  public static final int PR_ORIGINALLY_INTENDED_RECIP_ENTRYID = makePropertyTag(258, 4114);
  /**
   * Declaration order is not id order: ids from 3,072 follow 4,114 above, and ids 4,095 down to
   * 4,084 appear in falling order further on. Class initialization runs these initializers top to
   * bottom. Only the alias fields read another field, so order matters only where an alias copies
   * an earlier tag.
   */
  public static final int PR_CONTENT_INTEGRITY_CHECK = makePropertyTag(258, 3072);
  public static final int PR_EXPLICIT_CONVERSION = makePropertyTag(3, 3073);
  public static final int PR_IPM_RETURN_REQUESTED = makePropertyTag(11, 3074);
  public static final int PR_MESSAGE_TOKEN = makePropertyTag(258, 3075);
  public static final int PR_NDR_REASON_CODE = makePropertyTag(3, 3076);
  public static final int PR_NDR_DIAG_CODE = makePropertyTag(3, 3077);
  public static final int PR_NON_RECEIPT_NOTIFICATION_REQUESTED = makePropertyTag(11, 3078);
  public static final int PR_DELIVERY_POINT = makePropertyTag(3, 3079);
  public static final int PR_ORIGINATOR_NON_DELIVERY_REPORT_REQUESTED = makePropertyTag(11, 3080);
  public static final int PR_ORIGINATOR_REQUESTED_ALTERNATE_RECIPIENT = makePropertyTag(258, 3081);
  public static final int PR_PHYSICAL_DELIVERY_BUREAU_FAX_DELIVERY = makePropertyTag(11, 3082);
  public static final int PR_PHYSICAL_DELIVERY_MODE = makePropertyTag(3, 3083);
  public static final int PR_PHYSICAL_DELIVERY_REPORT_REQUEST = makePropertyTag(3, 3084);
  public static final int PR_PHYSICAL_FORWARDING_ADDRESS = makePropertyTag(258, 3085);
  public static final int PR_PHYSICAL_FORWARDING_ADDRESS_REQUESTED = makePropertyTag(11, 3086);
  public static final int PR_PHYSICAL_FORWARDING_PROHIBITED = makePropertyTag(11, 3087);
  public static final int PR_PHYSICAL_RENDITION_ATTRIBUTES = makePropertyTag(258, 3088);
  public static final int PR_PROOF_OF_DELIVERY = makePropertyTag(258, 3089);
  public static final int PR_PROOF_OF_DELIVERY_REQUESTED = makePropertyTag(11, 3090);
  public static final int PR_RECIPIENT_CERTIFICATE = makePropertyTag(258, 3091);
  public static final int PR_RECIPIENT_NUMBER_FOR_ADVICE = makePropertyTag(31, 3092);
  public static final int PR_RECIPIENT_NUMBER_FOR_ADVICE_W = makePropertyTag(31, 3092);
  public static final int PR_RECIPIENT_NUMBER_FOR_ADVICE_A = makePropertyTag(30, 3092);
  public static final int PR_RECIPIENT_TYPE = makePropertyTag(3, 3093);
  public static final int PR_REGISTERED_MAIL_TYPE = makePropertyTag(3, 3094);
  public static final int PR_REPLY_REQUESTED = makePropertyTag(11, 3095);
  public static final int PR_REQUESTED_DELIVERY_METHOD = makePropertyTag(3, 3096);
  public static final int PR_SENDER_ENTRYID = makePropertyTag(258, 3097);
  public static final int PR_SENDER_NAME = makePropertyTag(31, 3098);
  public static final int PR_SENDER_NAME_W = makePropertyTag(31, 3098);
  public static final int PR_SENDER_NAME_A = makePropertyTag(30, 3098);
  public static final int PR_SUPPLEMENTARY_INFO = makePropertyTag(31, 3099);
  public static final int PR_SUPPLEMENTARY_INFO_W = makePropertyTag(31, 3099);
  public static final int PR_SUPPLEMENTARY_INFO_A = makePropertyTag(30, 3099);
  public static final int PR_TYPE_OF_MTS_USER = makePropertyTag(3, 3100);
  public static final int PR_SENDER_SEARCH_KEY = makePropertyTag(258, 3101);
  public static final int PR_SENDER_ADDRTYPE = makePropertyTag(31, 3102);
  public static final int PR_SENDER_ADDRTYPE_W = makePropertyTag(31, 3102);
  public static final int PR_SENDER_ADDRTYPE_A = makePropertyTag(30, 3102);
  public static final int PR_SENDER_EMAIL_ADDRESS = makePropertyTag(31, 3103);
  public static final int PR_SENDER_EMAIL_ADDRESS_W = makePropertyTag(31, 3103);
  public static final int PR_SENDER_EMAIL_ADDRESS_A = makePropertyTag(30, 3103);
  /**
   * Type 20 tags pack the same way: PR_CURRENT_VERSION is 3,584 × 65,536 + 20 = 234,881,024 + 20 =
   * 234,881,044.
   */
  public static final int PR_CURRENT_VERSION = makePropertyTag(20, 3584);
  public static final int PR_DELETE_AFTER_SUBMIT = makePropertyTag(11, 3585);
  public static final int PR_DISPLAY_BCC = makePropertyTag(31, 3586);
  public static final int PR_DISPLAY_BCC_W = makePropertyTag(31, 3586);
  public static final int PR_DISPLAY_BCC_A = makePropertyTag(30, 3586);
  public static final int PR_DISPLAY_CC = makePropertyTag(31, 3587);
  public static final int PR_DISPLAY_CC_W = makePropertyTag(31, 3587);
  public static final int PR_DISPLAY_CC_A = makePropertyTag(30, 3587);
  public static final int PR_DISPLAY_TO = makePropertyTag(31, 3588);
  public static final int PR_DISPLAY_TO_W = makePropertyTag(31, 3588);
  public static final int PR_DISPLAY_TO_A = makePropertyTag(30, 3588);
  public static final int PR_PARENT_DISPLAY = makePropertyTag(31, 3589);
  public static final int PR_PARENT_DISPLAY_W = makePropertyTag(31, 3589);
  public static final int PR_PARENT_DISPLAY_A = makePropertyTag(30, 3589);
  public static final int PR_MESSAGE_DELIVERY_TIME = makePropertyTag(64, 3590);
  public static final int PR_MESSAGE_FLAGS = makePropertyTag(3, 3591);
  public static final int PR_MESSAGE_SIZE = makePropertyTag(3, 3592);
  public static final int PR_PARENT_ENTRYID = makePropertyTag(258, 3593);
  public static final int PR_SENTMAIL_ENTRYID = makePropertyTag(258, 3594);
  public static final int PR_CORRELATE = makePropertyTag(11, 3596);
  public static final int PR_CORRELATE_MTSID = makePropertyTag(258, 3597);
  public static final int PR_DISCRETE_VALUES = makePropertyTag(11, 3598);
  public static final int PR_RESPONSIBILITY = makePropertyTag(11, 3599);
  public static final int PR_SPOOLER_STATUS = makePropertyTag(3, 3600);
  public static final int PR_TRANSPORT_STATUS = makePropertyTag(3, 3601);
  /**
   * Type 13 tags pack the same way: PR_MESSAGE_RECIPIENTS is 3,602 × 65,536 = 236,060,672, plus 13
   * gives 236,060,685.
   */
  public static final int PR_MESSAGE_RECIPIENTS = makePropertyTag(13, 3602);
  public static final int PR_MESSAGE_ATTACHMENTS = makePropertyTag(13, 3603);
  public static final int PR_SUBMIT_FLAGS = makePropertyTag(3, 3604);
  public static final int PR_RECIPIENT_STATUS = makePropertyTag(3, 3605);
  public static final int PR_TRANSPORT_KEY = makePropertyTag(3, 3606);
  public static final int PR_MSG_STATUS = makePropertyTag(3, 3607);
  public static final int PR_MESSAGE_DOWNLOAD_TIME = makePropertyTag(3, 3608);
  public static final int PR_CREATION_VERSION = makePropertyTag(20, 3609);
  public static final int PR_MODIFY_VERSION = makePropertyTag(20, 3610);
  public static final int PR_HASATTACH = makePropertyTag(11, 3611);
  public static final int PR_BODY_CRC = makePropertyTag(3, 3612);
  public static final int PR_NORMALIZED_SUBJECT = makePropertyTag(31, 3613);
  public static final int PR_NORMALIZED_SUBJECT_W = makePropertyTag(31, 3613);
  public static final int PR_NORMALIZED_SUBJECT_A = makePropertyTag(30, 3613);
  public static final int PR_RTF_IN_SYNC = makePropertyTag(11, 3615);
  public static final int PR_ATTACH_SIZE = makePropertyTag(3, 3616);
  public static final int PR_ATTACH_NUM = makePropertyTag(3, 3617);
  public static final int PR_PREPROCESS = makePropertyTag(11, 3618);
  public static final int PR_ORIGINATING_MTA_CERTIFICATE = makePropertyTag(258, 3621);
  public static final int PR_PROOF_OF_SUBMISSION = makePropertyTag(258, 3622);
  /**
   * PR_ENTRYID packs id 4,095 with type 258. Since 258 is below 65,536 it stays in the low half:
   * 4,095 × 65,536 = 268,369,920, plus 258 gives 268,370,178.
   */
  public static final int PR_ENTRYID = makePropertyTag(258, 4095);
  public static final int PR_OBJECT_TYPE = makePropertyTag(3, 4094);
  public static final int PR_ICON = makePropertyTag(258, 4093);
  public static final int PR_MINI_ICON = makePropertyTag(258, 4092);
  public static final int PR_STORE_ENTRYID = makePropertyTag(258, 4091);
  public static final int PR_STORE_RECORD_KEY = makePropertyTag(258, 4090);
  public static final int PR_RECORD_KEY = makePropertyTag(258, 4089);
  public static final int PR_MAPPING_SIGNATURE = makePropertyTag(258, 4088);
  public static final int PR_ACCESS_LEVEL = makePropertyTag(3, 4087);
  public static final int PR_INSTANCE_KEY = makePropertyTag(258, 4086);
  public static final int PR_ROW_TYPE = makePropertyTag(3, 4085);
  public static final int PR_ACCESS = makePropertyTag(3, 4084);
  public static final int PR_ROWID = makePropertyTag(3, 12288);
  /**
   * PR_DISPLAY_NAME and PR_DISPLAY_NAME_W both equal 12,289 × 65,536 + 31 = 805,371,935, and
   * PR_DISPLAY_NAME_A is 805,371,934.
   */
  public static final int PR_DISPLAY_NAME = makePropertyTag(31, 12289);
  public static final int PR_DISPLAY_NAME_W = makePropertyTag(31, 12289);
  public static final int PR_DISPLAY_NAME_A = makePropertyTag(30, 12289);
  public static final int PR_ADDRTYPE = makePropertyTag(31, 12290);
  public static final int PR_ADDRTYPE_W = makePropertyTag(31, 12290);
  public static final int PR_ADDRTYPE_A = makePropertyTag(30, 12290);
  public static final int PR_EMAIL_ADDRESS = makePropertyTag(31, 12291);
  public static final int PR_EMAIL_ADDRESS_W = makePropertyTag(31, 12291);
  public static final int PR_EMAIL_ADDRESS_A = makePropertyTag(30, 12291);
  public static final int PR_COMMENT = makePropertyTag(31, 12292);
  public static final int PR_COMMENT_W = makePropertyTag(31, 12292);
  public static final int PR_COMMENT_A = makePropertyTag(30, 12292);
  public static final int PR_DEPTH = makePropertyTag(3, 12293);
  public static final int PR_PROVIDER_DISPLAY = makePropertyTag(31, 12294);
  public static final int PR_PROVIDER_DISPLAY_W = makePropertyTag(31, 12294);
  public static final int PR_PROVIDER_DISPLAY_A = makePropertyTag(30, 12294);
  public static final int PR_CREATION_TIME = makePropertyTag(64, 12295);
  public static final int PR_LAST_MODIFICATION_TIME = makePropertyTag(64, 12296);
  public static final int PR_RESOURCE_FLAGS = makePropertyTag(3, 12297);
  public static final int PR_PROVIDER_DLL_NAME = makePropertyTag(31, 12298);
  public static final int PR_PROVIDER_DLL_NAME_W = makePropertyTag(31, 12298);
  public static final int PR_PROVIDER_DLL_NAME_A = makePropertyTag(30, 12298);
  public static final int PR_SEARCH_KEY = makePropertyTag(258, 12299);
  public static final int PR_PROVIDER_UID = makePropertyTag(258, 12300);
  public static final int PR_PROVIDER_ORDINAL = makePropertyTag(3, 12301);
  public static final int PR_FORM_VERSION = makePropertyTag(31, 13057);
  public static final int PR_FORM_VERSION_W = makePropertyTag(31, 13057);
  public static final int PR_FORM_VERSION_A = makePropertyTag(30, 13057);
  /**
   * Type 72 tags pack the same way: PR_FORM_CLSID is 13,058 × 65,536 + 72 = 855,769,088 + 72 =
   * 855,769,160.
   */
  public static final int PR_FORM_CLSID = makePropertyTag(72, 13058);
  public static final int PR_FORM_CONTACT_NAME = makePropertyTag(31, 13059);
  public static final int PR_FORM_CONTACT_NAME_W = makePropertyTag(31, 13059);
  public static final int PR_FORM_CONTACT_NAME_A = makePropertyTag(30, 13059);
  public static final int PR_FORM_CATEGORY = makePropertyTag(31, 13060);
  public static final int PR_FORM_CATEGORY_W = makePropertyTag(31, 13060);
  public static final int PR_FORM_CATEGORY_A = makePropertyTag(30, 13060);
  public static final int PR_FORM_CATEGORY_SUB = makePropertyTag(31, 13061);
  public static final int PR_FORM_CATEGORY_SUB_W = makePropertyTag(31, 13061);
  public static final int PR_FORM_CATEGORY_SUB_A = makePropertyTag(30, 13061);
  public static final int PR_FORM_HIDDEN = makePropertyTag(11, 13063);
  public static final int PR_FORM_DESIGNER_NAME = makePropertyTag(31, 13064);
  public static final int PR_FORM_DESIGNER_NAME_W = makePropertyTag(31, 13064);
  public static final int PR_FORM_DESIGNER_NAME_A = makePropertyTag(30, 13064);
  public static final int PR_FORM_DESIGNER_GUID = makePropertyTag(72, 13065);
  public static final int PR_FORM_MESSAGE_BEHAVIOR = makePropertyTag(3, 13066);
  /**
   * Type 11 tags such as PR_DEFAULT_STORE pack to 13,312 × 65,536 + 11 = 872,415,232 + 11 =
   * 872,415,243.
   */
  public static final int PR_DEFAULT_STORE = makePropertyTag(11, 13312);
  public static final int PR_STORE_SUPPORT_MASK = makePropertyTag(3, 13325);
  public static final int PR_STORE_STATE = makePropertyTag(3, 13326);
  public static final int PR_IPM_SUBTREE_SEARCH_KEY = makePropertyTag(258, 13328);
  public static final int PR_IPM_OUTBOX_SEARCH_KEY = makePropertyTag(258, 13329);
  public static final int PR_IPM_WASTEBASKET_SEARCH_KEY = makePropertyTag(258, 13330);
  public static final int PR_IPM_SENTMAIL_SEARCH_KEY = makePropertyTag(258, 13331);
  public static final int PR_MDB_PROVIDER = makePropertyTag(258, 13332);
  public static final int PR_RECEIVE_FOLDER_SETTINGS = makePropertyTag(13, 13333);
  public static final int PR_VALID_FOLDER_MASK = makePropertyTag(3, 13791);
  public static final int PR_IPM_SUBTREE_ENTRYID = makePropertyTag(258, 13792);
  public static final int PR_IPM_OUTBOX_ENTRYID = makePropertyTag(258, 13794);
  public static final int PR_IPM_WASTEBASKET_ENTRYID = makePropertyTag(258, 13795);
  public static final int PR_IPM_SENTMAIL_ENTRYID = makePropertyTag(258, 13796);
  public static final int PR_VIEWS_ENTRYID = makePropertyTag(258, 13797);
  public static final int PR_COMMON_VIEWS_ENTRYID = makePropertyTag(258, 13798);
  public static final int PR_FINDER_ENTRYID = makePropertyTag(258, 13799);
  public static final int PR_CONTAINER_FLAGS = makePropertyTag(3, 13824);
  public static final int PR_FOLDER_TYPE = makePropertyTag(3, 13825);
  public static final int PR_CONTENT_COUNT = makePropertyTag(3, 13826);
  public static final int PR_CONTENT_UNREAD = makePropertyTag(3, 13827);
  public static final int PR_CREATE_TEMPLATES = makePropertyTag(13, 13828);
  public static final int PR_DETAILS_TABLE = makePropertyTag(13, 13829);
  public static final int PR_SEARCH = makePropertyTag(13, 13831);
  public static final int PR_SELECTABLE = makePropertyTag(11, 13833);
  public static final int PR_SUBFOLDERS = makePropertyTag(11, 13834);
  public static final int PR_STATUS = makePropertyTag(3, 13835);
  public static final int PR_ANR = makePropertyTag(31, 13836);
  public static final int PR_ANR_W = makePropertyTag(31, 13836);
  public static final int PR_ANR_A = makePropertyTag(30, 13836);
  public static final int PR_CONTAINER_HIERARCHY = makePropertyTag(13, 13838);
  public static final int PR_CONTAINER_CONTENTS = makePropertyTag(13, 13839);
  public static final int PR_FOLDER_ASSOCIATED_CONTENTS = makePropertyTag(13, 13840);
  public static final int PR_DEF_CREATE_DL = makePropertyTag(258, 13841);
  public static final int PR_DEF_CREATE_MAILUSER = makePropertyTag(258, 13842);
  public static final int PR_CONTAINER_CLASS = makePropertyTag(31, 13843);
  public static final int PR_CONTAINER_CLASS_W = makePropertyTag(31, 13843);
  public static final int PR_CONTAINER_CLASS_A = makePropertyTag(30, 13843);
  public static final int PR_CONTAINER_MODIFY_VERSION = makePropertyTag(20, 13844);
  public static final int PR_AB_PROVIDER_ID = makePropertyTag(258, 13845);
  public static final int PR_DEFAULT_VIEW_ENTRYID = makePropertyTag(258, 13846);
  public static final int PR_ASSOC_CONTENT_COUNT = makePropertyTag(3, 13847);
  public static final int PR_ATTACHMENT_X400_PARAMETERS = makePropertyTag(258, 14080);
  /**
   * PR_ATTACH_DATA_OBJ and PR_ATTACH_DATA_BIN share id 14,081 and differ only in the type half:
   * 922,812,416 + 13 = 922,812,429 versus 922,812,416 + 258 = 922,812,674. Code that compares only
   * the upper 16 bits would treat them as the same entry.
   */
  public static final int PR_ATTACH_DATA_OBJ = makePropertyTag(13, 14081);
  public static final int PR_ATTACH_DATA_BIN = makePropertyTag(258, 14081);
  public static final int PR_ATTACH_ENCODING = makePropertyTag(258, 14082);
  public static final int PR_ATTACH_EXTENSION = makePropertyTag(31, 14083);
  public static final int PR_ATTACH_EXTENSION_W = makePropertyTag(31, 14083);
  public static final int PR_ATTACH_EXTENSION_A = makePropertyTag(30, 14083);
  public static final int PR_ATTACH_FILENAME = makePropertyTag(31, 14084);
  public static final int PR_ATTACH_FILENAME_W = makePropertyTag(31, 14084);
  public static final int PR_ATTACH_FILENAME_A = makePropertyTag(30, 14084);
  public static final int PR_ATTACH_METHOD = makePropertyTag(3, 14085);
  public static final int PR_ATTACH_LONG_FILENAME = makePropertyTag(31, 14087);
  public static final int PR_ATTACH_LONG_FILENAME_W = makePropertyTag(31, 14087);
  public static final int PR_ATTACH_LONG_FILENAME_A = makePropertyTag(30, 14087);
  public static final int PR_ATTACH_PATHNAME = makePropertyTag(31, 14088);
  public static final int PR_ATTACH_PATHNAME_W = makePropertyTag(31, 14088);
  public static final int PR_ATTACH_PATHNAME_A = makePropertyTag(30, 14088);
  public static final int PR_ATTACH_RENDERING = makePropertyTag(258, 14089);
  public static final int PR_ATTACH_TAG = makePropertyTag(258, 14090);
  public static final int PR_RENDERING_POSITION = makePropertyTag(3, 14091);
  public static final int PR_ATTACH_TRANSPORT_NAME = makePropertyTag(31, 14092);
  public static final int PR_ATTACH_TRANSPORT_NAME_W = makePropertyTag(31, 14092);
  public static final int PR_ATTACH_TRANSPORT_NAME_A = makePropertyTag(30, 14092);
  public static final int PR_ATTACH_LONG_PATHNAME = makePropertyTag(31, 14093);
  public static final int PR_ATTACH_LONG_PATHNAME_W = makePropertyTag(31, 14093);
  public static final int PR_ATTACH_LONG_PATHNAME_A = makePropertyTag(30, 14093);
  public static final int PR_ATTACH_MIME_TAG = makePropertyTag(31, 14094);
  public static final int PR_ATTACH_MIME_TAG_W = makePropertyTag(31, 14094);
  public static final int PR_ATTACH_MIME_TAG_A = makePropertyTag(30, 14094);
  public static final int PR_ATTACH_ADDITIONAL_INFO = makePropertyTag(258, 14095);
  public static final int PR_DISPLAY_TYPE = makePropertyTag(3, 14592);
  public static final int PR_TEMPLATEID = makePropertyTag(258, 14594);
  public static final int PR_PRIMARY_CAPABILITY = makePropertyTag(258, 14596);
  /**
   * PR_7BIT_DISPLAY_NAME breaks the triple pattern. Its unsuffixed name carries type 30, and no
   * type-31 or _W counterpart with id 14,847 is declared. PR_SERVICE_ENTRY_NAME further down is
   * built the same way.
   */
  public static final int PR_7BIT_DISPLAY_NAME = makePropertyTag(30, 14847);
  public static final int PR_ACCOUNT = makePropertyTag(31, 14848);
  public static final int PR_ACCOUNT_W = makePropertyTag(31, 14848);
  public static final int PR_ACCOUNT_A = makePropertyTag(30, 14848);
  public static final int PR_ALTERNATE_RECIPIENT = makePropertyTag(258, 14849);
  public static final int PR_CALLBACK_TELEPHONE_NUMBER = makePropertyTag(31, 14850);
  public static final int PR_CALLBACK_TELEPHONE_NUMBER_W = makePropertyTag(31, 14850);
  public static final int PR_CALLBACK_TELEPHONE_NUMBER_A = makePropertyTag(30, 14850);
  public static final int PR_CONVERSION_PROHIBITED = makePropertyTag(11, 14851);
  public static final int PR_DISCLOSE_RECIPIENTS = makePropertyTag(11, 14852);
  public static final int PR_GENERATION = makePropertyTag(31, 14853);
  public static final int PR_GENERATION_W = makePropertyTag(31, 14853);
  public static final int PR_GENERATION_A = makePropertyTag(30, 14853);
  public static final int PR_GIVEN_NAME = makePropertyTag(31, 14854);
  public static final int PR_GIVEN_NAME_W = makePropertyTag(31, 14854);
  public static final int PR_GIVEN_NAME_A = makePropertyTag(30, 14854);
  public static final int PR_GOVERNMENT_ID_NUMBER = makePropertyTag(31, 14855);
  public static final int PR_GOVERNMENT_ID_NUMBER_W = makePropertyTag(31, 14855);
  public static final int PR_GOVERNMENT_ID_NUMBER_A = makePropertyTag(30, 14855);
  public static final int PR_BUSINESS_TELEPHONE_NUMBER = makePropertyTag(31, 14856);
  public static final int PR_BUSINESS_TELEPHONE_NUMBER_W = makePropertyTag(31, 14856);
  public static final int PR_BUSINESS_TELEPHONE_NUMBER_A = makePropertyTag(30, 14856);
  /**
   * Alias fields copy the value of a tag declared above, so PR_OFFICE_TELEPHONE_NUMBER equals
   * PR_BUSINESS_TELEPHONE_NUMBER and the two cannot be told apart once passed as an int. The
   * source field must stay above its alias. A simple-name reference to a later static field in an
   * initializer is an illegal forward reference and does not compile.
   */
  public static final int PR_OFFICE_TELEPHONE_NUMBER = PR_BUSINESS_TELEPHONE_NUMBER;
  public static final int PR_OFFICE_TELEPHONE_NUMBER_W = PR_BUSINESS_TELEPHONE_NUMBER_W;
  public static final int PR_OFFICE_TELEPHONE_NUMBER_A = PR_BUSINESS_TELEPHONE_NUMBER_A;
  public static final int PR_HOME_TELEPHONE_NUMBER = makePropertyTag(31, 14857);
  public static final int PR_HOME_TELEPHONE_NUMBER_W = makePropertyTag(31, 14857);
  public static final int PR_HOME_TELEPHONE_NUMBER_A = makePropertyTag(30, 14857);
  public static final int PR_INITIALS = makePropertyTag(31, 14858);
  public static final int PR_INITIALS_W = makePropertyTag(31, 14858);
  public static final int PR_INITIALS_A = makePropertyTag(30, 14858);
  public static final int PR_KEYWORD = makePropertyTag(31, 14859);
  public static final int PR_KEYWORD_W = makePropertyTag(31, 14859);
  public static final int PR_KEYWORD_A = makePropertyTag(30, 14859);
  public static final int PR_LANGUAGE = makePropertyTag(31, 14860);
  public static final int PR_LANGUAGE_W = makePropertyTag(31, 14860);
  public static final int PR_LANGUAGE_A = makePropertyTag(30, 14860);
  public static final int PR_LOCATION = makePropertyTag(31, 14861);
  public static final int PR_LOCATION_W = makePropertyTag(31, 14861);
  public static final int PR_LOCATION_A = makePropertyTag(30, 14861);
  public static final int PR_MAIL_PERMISSION = makePropertyTag(11, 14862);
  public static final int PR_MHS_COMMON_NAME = makePropertyTag(31, 14863);
  public static final int PR_MHS_COMMON_NAME_W = makePropertyTag(31, 14863);
  public static final int PR_MHS_COMMON_NAME_A = makePropertyTag(30, 14863);
  public static final int PR_ORGANIZATIONAL_ID_NUMBER = makePropertyTag(31, 14864);
  public static final int PR_ORGANIZATIONAL_ID_NUMBER_W = makePropertyTag(31, 14864);
  public static final int PR_ORGANIZATIONAL_ID_NUMBER_A = makePropertyTag(30, 14864);
  public static final int PR_SURNAME = makePropertyTag(31, 14865);
  public static final int PR_SURNAME_W = makePropertyTag(31, 14865);
  public static final int PR_SURNAME_A = makePropertyTag(30, 14865);
  public static final int PR_ORIGINAL_ENTRYID = makePropertyTag(258, 14866);
  public static final int PR_ORIGINAL_DISPLAY_NAME = makePropertyTag(31, 14867);
  public static final int PR_ORIGINAL_DISPLAY_NAME_W = makePropertyTag(31, 14867);
  public static final int PR_ORIGINAL_DISPLAY_NAME_A = makePropertyTag(30, 14867);
  public static final int PR_ORIGINAL_SEARCH_KEY = makePropertyTag(258, 14868);
  public static final int PR_POSTAL_ADDRESS = makePropertyTag(31, 14869);
  public static final int PR_POSTAL_ADDRESS_W = makePropertyTag(31, 14869);
  public static final int PR_POSTAL_ADDRESS_A = makePropertyTag(30, 14869);
  public static final int PR_COMPANY_NAME = makePropertyTag(31, 14870);
  public static final int PR_COMPANY_NAME_W = makePropertyTag(31, 14870);
  public static final int PR_COMPANY_NAME_A = makePropertyTag(30, 14870);
  public static final int PR_TITLE = makePropertyTag(31, 14871);
  public static final int PR_TITLE_W = makePropertyTag(31, 14871);
  public static final int PR_TITLE_A = makePropertyTag(30, 14871);
  public static final int PR_DEPARTMENT_NAME = makePropertyTag(31, 14872);
  public static final int PR_DEPARTMENT_NAME_W = makePropertyTag(31, 14872);
  public static final int PR_DEPARTMENT_NAME_A = makePropertyTag(30, 14872);
  public static final int PR_OFFICE_LOCATION = makePropertyTag(31, 14873);
  public static final int PR_OFFICE_LOCATION_W = makePropertyTag(31, 14873);
  public static final int PR_OFFICE_LOCATION_A = makePropertyTag(30, 14873);
  public static final int PR_PRIMARY_TELEPHONE_NUMBER = makePropertyTag(31, 14874);
  public static final int PR_PRIMARY_TELEPHONE_NUMBER_W = makePropertyTag(31, 14874);
  public static final int PR_PRIMARY_TELEPHONE_NUMBER_A = makePropertyTag(30, 14874);
  public static final int PR_BUSINESS2_TELEPHONE_NUMBER = makePropertyTag(31, 14875);
  public static final int PR_BUSINESS2_TELEPHONE_NUMBER_W = makePropertyTag(31, 14875);
  public static final int PR_BUSINESS2_TELEPHONE_NUMBER_A = makePropertyTag(30, 14875);
  public static final int PR_OFFICE2_TELEPHONE_NUMBER = PR_BUSINESS2_TELEPHONE_NUMBER;
  public static final int PR_OFFICE2_TELEPHONE_NUMBER_W = PR_BUSINESS2_TELEPHONE_NUMBER_W;
  public static final int PR_OFFICE2_TELEPHONE_NUMBER_A = PR_BUSINESS2_TELEPHONE_NUMBER_A;
  public static final int PR_MOBILE_TELEPHONE_NUMBER = makePropertyTag(31, 14876);
  public static final int PR_MOBILE_TELEPHONE_NUMBER_W = makePropertyTag(31, 14876);
  public static final int PR_MOBILE_TELEPHONE_NUMBER_A = makePropertyTag(30, 14876);
  public static final int PR_CELLULAR_TELEPHONE_NUMBER = PR_MOBILE_TELEPHONE_NUMBER;
  public static final int PR_CELLULAR_TELEPHONE_NUMBER_W = PR_MOBILE_TELEPHONE_NUMBER_W;
  public static final int PR_CELLULAR_TELEPHONE_NUMBER_A = PR_MOBILE_TELEPHONE_NUMBER_A;
  public static final int PR_RADIO_TELEPHONE_NUMBER = makePropertyTag(31, 14877);
  public static final int PR_RADIO_TELEPHONE_NUMBER_W = makePropertyTag(31, 14877);
  public static final int PR_RADIO_TELEPHONE_NUMBER_A = makePropertyTag(30, 14877);
  public static final int PR_CAR_TELEPHONE_NUMBER = makePropertyTag(31, 14878);
  public static final int PR_CAR_TELEPHONE_NUMBER_W = makePropertyTag(31, 14878);
  public static final int PR_CAR_TELEPHONE_NUMBER_A = makePropertyTag(30, 14878);
  public static final int PR_OTHER_TELEPHONE_NUMBER = makePropertyTag(31, 14879);
  public static final int PR_OTHER_TELEPHONE_NUMBER_W = makePropertyTag(31, 14879);
  public static final int PR_OTHER_TELEPHONE_NUMBER_A = makePropertyTag(30, 14879);
  public static final int PR_TRANSMITABLE_DISPLAY_NAME = makePropertyTag(31, 14880);
  public static final int PR_TRANSMITABLE_DISPLAY_NAME_W = makePropertyTag(31, 14880);
  public static final int PR_TRANSMITABLE_DISPLAY_NAME_A = makePropertyTag(30, 14880);
  public static final int PR_PAGER_TELEPHONE_NUMBER = makePropertyTag(31, 14881);
  public static final int PR_PAGER_TELEPHONE_NUMBER_W = makePropertyTag(31, 14881);
  public static final int PR_PAGER_TELEPHONE_NUMBER_A = makePropertyTag(30, 14881);
  public static final int PR_BEEPER_TELEPHONE_NUMBER = PR_PAGER_TELEPHONE_NUMBER;
  public static final int PR_BEEPER_TELEPHONE_NUMBER_W = PR_PAGER_TELEPHONE_NUMBER_W;
  public static final int PR_BEEPER_TELEPHONE_NUMBER_A = PR_PAGER_TELEPHONE_NUMBER_A;
  public static final int PR_USER_CERTIFICATE = makePropertyTag(258, 14882);
  public static final int PR_PRIMARY_FAX_NUMBER = makePropertyTag(31, 14883);
  public static final int PR_PRIMARY_FAX_NUMBER_W = makePropertyTag(31, 14883);
  public static final int PR_PRIMARY_FAX_NUMBER_A = makePropertyTag(30, 14883);
  public static final int PR_BUSINESS_FAX_NUMBER = makePropertyTag(31, 14884);
  public static final int PR_BUSINESS_FAX_NUMBER_W = makePropertyTag(31, 14884);
  public static final int PR_BUSINESS_FAX_NUMBER_A = makePropertyTag(30, 14884);
  public static final int PR_HOME_FAX_NUMBER = makePropertyTag(31, 14885);
  public static final int PR_HOME_FAX_NUMBER_W = makePropertyTag(31, 14885);
  public static final int PR_HOME_FAX_NUMBER_A = makePropertyTag(30, 14885);
  public static final int PR_COUNTRY = makePropertyTag(31, 14886);
  public static final int PR_COUNTRY_W = makePropertyTag(31, 14886);
  public static final int PR_COUNTRY_A = makePropertyTag(30, 14886);
  /**
   * The PR_BUSINESS_ADDRESS_* names in this run alias the tags declared just above them rather
   * than adding new ids. For example, PR_BUSINESS_ADDRESS_CITY carries id 14,887, the same int as
   * PR_LOCALITY.
   */
  public static final int PR_BUSINESS_ADDRESS_COUNTRY = PR_COUNTRY;
  public static final int PR_BUSINESS_ADDRESS_COUNTRY_W = PR_COUNTRY_W;
  public static final int PR_BUSINESS_ADDRESS_COUNTRY_A = PR_COUNTRY_A;
  public static final int PR_LOCALITY = makePropertyTag(31, 14887);
  public static final int PR_LOCALITY_W = makePropertyTag(31, 14887);
  public static final int PR_LOCALITY_A = makePropertyTag(30, 14887);
  public static final int PR_BUSINESS_ADDRESS_CITY = PR_LOCALITY;
  public static final int PR_BUSINESS_ADDRESS_CITY_W = PR_LOCALITY_W;
  public static final int PR_BUSINESS_ADDRESS_CITY_A = PR_LOCALITY_A;
  public static final int PR_STATE_OR_PROVINCE = makePropertyTag(31, 14888);
  public static final int PR_STATE_OR_PROVINCE_W = makePropertyTag(31, 14888);
  public static final int PR_STATE_OR_PROVINCE_A = makePropertyTag(30, 14888);
  public static final int PR_BUSINESS_ADDRESS_STATE_OR_PROVINCE = PR_STATE_OR_PROVINCE;
  public static final int PR_BUSINESS_ADDRESS_STATE_OR_PROVINCE_W = PR_STATE_OR_PROVINCE_W;
  public static final int PR_BUSINESS_ADDRESS_STATE_OR_PROVINCE_A = PR_STATE_OR_PROVINCE_A;
  public static final int PR_STREET_ADDRESS = makePropertyTag(31, 14889);
  public static final int PR_STREET_ADDRESS_W = makePropertyTag(31, 14889);
  public static final int PR_STREET_ADDRESS_A = makePropertyTag(30, 14889);
  public static final int PR_BUSINESS_ADDRESS_STREET = PR_STREET_ADDRESS;
  public static final int PR_BUSINESS_ADDRESS_STREET_W = PR_STREET_ADDRESS_W;
  public static final int PR_BUSINESS_ADDRESS_STREET_A = PR_STREET_ADDRESS_A;
  public static final int PR_POSTAL_CODE = makePropertyTag(31, 14890);
  public static final int PR_POSTAL_CODE_W = makePropertyTag(31, 14890);
  public static final int PR_POSTAL_CODE_A = makePropertyTag(30, 14890);
  public static final int PR_BUSINESS_ADDRESS_POSTAL_CODE = PR_POSTAL_CODE;
  public static final int PR_BUSINESS_ADDRESS_POSTAL_CODE_W = PR_POSTAL_CODE_W;
  public static final int PR_BUSINESS_ADDRESS_POSTAL_CODE_A = PR_POSTAL_CODE_A;
  public static final int PR_POST_OFFICE_BOX = makePropertyTag(31, 14891);
  public static final int PR_POST_OFFICE_BOX_W = makePropertyTag(31, 14891);
  public static final int PR_POST_OFFICE_BOX_A = makePropertyTag(30, 14891);
  public static final int PR_BUSINESS_ADDRESS_POST_OFFICE_BOX = PR_POST_OFFICE_BOX;
  public static final int PR_BUSINESS_ADDRESS_POST_OFFICE_BOX_W = PR_POST_OFFICE_BOX_W;
  public static final int PR_BUSINESS_ADDRESS_POST_OFFICE_BOX_A = PR_POST_OFFICE_BOX_A;
  public static final int PR_TELEX_NUMBER = makePropertyTag(31, 14892);
  public static final int PR_TELEX_NUMBER_W = makePropertyTag(31, 14892);
  public static final int PR_TELEX_NUMBER_A = makePropertyTag(30, 14892);
  public static final int PR_ISDN_NUMBER = makePropertyTag(31, 14893);
  public static final int PR_ISDN_NUMBER_W = makePropertyTag(31, 14893);
  public static final int PR_ISDN_NUMBER_A = makePropertyTag(30, 14893);
  public static final int PR_ASSISTANT_TELEPHONE_NUMBER = makePropertyTag(31, 14894);
  public static final int PR_ASSISTANT_TELEPHONE_NUMBER_W = makePropertyTag(31, 14894);
  public static final int PR_ASSISTANT_TELEPHONE_NUMBER_A = makePropertyTag(30, 14894);
  public static final int PR_HOME2_TELEPHONE_NUMBER = makePropertyTag(31, 14895);
  public static final int PR_HOME2_TELEPHONE_NUMBER_W = makePropertyTag(31, 14895);
  public static final int PR_HOME2_TELEPHONE_NUMBER_A = makePropertyTag(30, 14895);
  public static final int PR_ASSISTANT = makePropertyTag(31, 14896);
  public static final int PR_ASSISTANT_W = makePropertyTag(31, 14896);
  public static final int PR_ASSISTANT_A = makePropertyTag(30, 14896);
  public static final int PR_SEND_RICH_INFO = makePropertyTag(11, 14912);
  public static final int PR_WEDDING_ANNIVERSARY = makePropertyTag(64, 14913);
  public static final int PR_BIRTHDAY = makePropertyTag(64, 14914);
  public static final int PR_HOBBIES = makePropertyTag(31, 14915);
  public static final int PR_HOBBIES_W = makePropertyTag(31, 14915);
  public static final int PR_HOBBIES_A = makePropertyTag(30, 14915);
  public static final int PR_MIDDLE_NAME = makePropertyTag(31, 14916);
  public static final int PR_MIDDLE_NAME_W = makePropertyTag(31, 14916);
  public static final int PR_MIDDLE_NAME_A = makePropertyTag(30, 14916);
  public static final int PR_DISPLAY_NAME_PREFIX = makePropertyTag(31, 14917);
  public static final int PR_DISPLAY_NAME_PREFIX_W = makePropertyTag(31, 14917);
  public static final int PR_DISPLAY_NAME_PREFIX_A = makePropertyTag(30, 14917);
  public static final int PR_PROFESSION = makePropertyTag(31, 14918);
  public static final int PR_PROFESSION_W = makePropertyTag(31, 14918);
  public static final int PR_PROFESSION_A = makePropertyTag(30, 14918);
  public static final int PR_PREFERRED_BY_NAME = makePropertyTag(31, 14919);
  public static final int PR_PREFERRED_BY_NAME_W = makePropertyTag(31, 14919);
  public static final int PR_PREFERRED_BY_NAME_A = makePropertyTag(30, 14919);
  public static final int PR_SPOUSE_NAME = makePropertyTag(31, 14920);
  public static final int PR_SPOUSE_NAME_W = makePropertyTag(31, 14920);
  public static final int PR_SPOUSE_NAME_A = makePropertyTag(30, 14920);
  public static final int PR_COMPUTER_NETWORK_NAME = makePropertyTag(31, 14921);
  public static final int PR_COMPUTER_NETWORK_NAME_W = makePropertyTag(31, 14921);
  public static final int PR_COMPUTER_NETWORK_NAME_A = makePropertyTag(30, 14921);
  public static final int PR_CUSTOMER_ID = makePropertyTag(31, 14922);
  public static final int PR_CUSTOMER_ID_W = makePropertyTag(31, 14922);
  public static final int PR_CUSTOMER_ID_A = makePropertyTag(30, 14922);
  public static final int PR_TTYTDD_PHONE_NUMBER = makePropertyTag(31, 14923);
  public static final int PR_TTYTDD_PHONE_NUMBER_W = makePropertyTag(31, 14923);
  public static final int PR_TTYTDD_PHONE_NUMBER_A = makePropertyTag(30, 14923);
  public static final int PR_FTP_SITE = makePropertyTag(31, 14924);
  public static final int PR_FTP_SITE_W = makePropertyTag(31, 14924);
  public static final int PR_FTP_SITE_A = makePropertyTag(30, 14924);
  /**
   * PR_GENDER packs id 14,925 with type 2, giving 14,925 × 65,536 + 2 = 978,124,800 + 2 =
   * 978,124,802. It has no _W or _A forms.
   */
  public static final int PR_GENDER = makePropertyTag(2, 14925);
  public static final int PR_MANAGER_NAME = makePropertyTag(31, 14926);
  public static final int PR_MANAGER_NAME_W = makePropertyTag(31, 14926);
  public static final int PR_MANAGER_NAME_A = makePropertyTag(30, 14926);
  public static final int PR_NICKNAME = makePropertyTag(31, 14927);
  public static final int PR_NICKNAME_W = makePropertyTag(31, 14927);
  public static final int PR_NICKNAME_A = makePropertyTag(30, 14927);
  public static final int PR_PERSONAL_HOME_PAGE = makePropertyTag(31, 14928);
  public static final int PR_PERSONAL_HOME_PAGE_W = makePropertyTag(31, 14928);
  public static final int PR_PERSONAL_HOME_PAGE_A = makePropertyTag(30, 14928);
  public static final int PR_BUSINESS_HOME_PAGE = makePropertyTag(31, 14929);
  public static final int PR_BUSINESS_HOME_PAGE_W = makePropertyTag(31, 14929);
  public static final int PR_BUSINESS_HOME_PAGE_A = makePropertyTag(30, 14929);
  public static final int PR_CONTACT_VERSION = makePropertyTag(72, 14930);
  /**
   * Some tags use types above 4,096. Here 4,354 is 4,096 + 258, 4,127 is 4,096 + 31 and 4,126 is
   * 4,096 + 30, so they repeat the smaller types with bit 12 set, and the _W/_A split still maps
   * to 4,127/4,126. PR_CONTACT_EMAIL_ADDRESSES below is 14,934 × 65,536 + 4,127 = 978,714,624 +
   * 4,127 = 978,718,751.
   */
  public static final int PR_CONTACT_ENTRYIDS = makePropertyTag(4354, 14931);
  public static final int PR_CONTACT_ADDRTYPES = makePropertyTag(4127, 14932);
  public static final int PR_CONTACT_ADDRTYPES_W = makePropertyTag(4127, 14932);
  public static final int PR_CONTACT_ADDRTYPES_A = makePropertyTag(4126, 14932);
  public static final int PR_CONTACT_DEFAULT_ADDRESS_INDEX = makePropertyTag(3, 14933);
  public static final int PR_CONTACT_EMAIL_ADDRESSES = makePropertyTag(4127, 14934);
  public static final int PR_CONTACT_EMAIL_ADDRESSES_W = makePropertyTag(4127, 14934);
  public static final int PR_CONTACT_EMAIL_ADDRESSES_A = makePropertyTag(4126, 14934);
  public static final int PR_COMPANY_MAIN_PHONE_NUMBER = makePropertyTag(31, 14935);
  public static final int PR_COMPANY_MAIN_PHONE_NUMBER_W = makePropertyTag(31, 14935);
  public static final int PR_COMPANY_MAIN_PHONE_NUMBER_A = makePropertyTag(30, 14935);
  public static final int PR_CHILDRENS_NAMES = makePropertyTag(4127, 14936);
  public static final int PR_CHILDRENS_NAMES_W = makePropertyTag(4127, 14936);
  public static final int PR_CHILDRENS_NAMES_A = makePropertyTag(4126, 14936);
  public static final int PR_HOME_ADDRESS_CITY = makePropertyTag(31, 14937);
  public static final int PR_HOME_ADDRESS_CITY_W = makePropertyTag(31, 14937);
  public static final int PR_HOME_ADDRESS_CITY_A = makePropertyTag(30, 14937);
  public static final int PR_HOME_ADDRESS_COUNTRY = makePropertyTag(31, 14938);
  public static final int PR_HOME_ADDRESS_COUNTRY_W = makePropertyTag(31, 14938);
  public static final int PR_HOME_ADDRESS_COUNTRY_A = makePropertyTag(30, 14938);
  public static final int PR_HOME_ADDRESS_POSTAL_CODE = makePropertyTag(31, 14939);
  public static final int PR_HOME_ADDRESS_POSTAL_CODE_W = makePropertyTag(31, 14939);
  public static final int PR_HOME_ADDRESS_POSTAL_CODE_A = makePropertyTag(30, 14939);
  public static final int PR_HOME_ADDRESS_STATE_OR_PROVINCE = makePropertyTag(31, 14940);
  public static final int PR_HOME_ADDRESS_STATE_OR_PROVINCE_W = makePropertyTag(31, 14940);
  public static final int PR_HOME_ADDRESS_STATE_OR_PROVINCE_A = makePropertyTag(30, 14940);
  public static final int PR_HOME_ADDRESS_STREET = makePropertyTag(31, 14941);
  public static final int PR_HOME_ADDRESS_STREET_W = makePropertyTag(31, 14941);
  public static final int PR_HOME_ADDRESS_STREET_A = makePropertyTag(30, 14941);
  public static final int PR_HOME_ADDRESS_POST_OFFICE_BOX = makePropertyTag(31, 14942);
  public static final int PR_HOME_ADDRESS_POST_OFFICE_BOX_W = makePropertyTag(31, 14942);
  public static final int PR_HOME_ADDRESS_POST_OFFICE_BOX_A = makePropertyTag(30, 14942);
  public static final int PR_OTHER_ADDRESS_CITY = makePropertyTag(31, 14943);
  public static final int PR_OTHER_ADDRESS_CITY_W = makePropertyTag(31, 14943);
  public static final int PR_OTHER_ADDRESS_CITY_A = makePropertyTag(30, 14943);
  public static final int PR_OTHER_ADDRESS_COUNTRY = makePropertyTag(31, 14944);
  public static final int PR_OTHER_ADDRESS_COUNTRY_W = makePropertyTag(31, 14944);
  public static final int PR_OTHER_ADDRESS_COUNTRY_A = makePropertyTag(30, 14944);
  public static final int PR_OTHER_ADDRESS_POSTAL_CODE = makePropertyTag(31, 14945);
  public static final int PR_OTHER_ADDRESS_POSTAL_CODE_W = makePropertyTag(31, 14945);
  public static final int PR_OTHER_ADDRESS_POSTAL_CODE_A = makePropertyTag(30, 14945);
  public static final int PR_OTHER_ADDRESS_STATE_OR_PROVINCE = makePropertyTag(31, 14946);
  public static final int PR_OTHER_ADDRESS_STATE_OR_PROVINCE_W = makePropertyTag(31, 14946);
  public static final int PR_OTHER_ADDRESS_STATE_OR_PROVINCE_A = makePropertyTag(30, 14946);
  public static final int PR_OTHER_ADDRESS_STREET = makePropertyTag(31, 14947);
  public static final int PR_OTHER_ADDRESS_STREET_W = makePropertyTag(31, 14947);
  public static final int PR_OTHER_ADDRESS_STREET_A = makePropertyTag(30, 14947);
  public static final int PR_OTHER_ADDRESS_POST_OFFICE_BOX = makePropertyTag(31, 14948);
  public static final int PR_OTHER_ADDRESS_POST_OFFICE_BOX_W = makePropertyTag(31, 14948);
  public static final int PR_OTHER_ADDRESS_POST_OFFICE_BOX_A = makePropertyTag(30, 14948);
  public static final int PR_STORE_PROVIDERS = makePropertyTag(258, 15616);
  public static final int PR_AB_PROVIDERS = makePropertyTag(258, 15617);
  public static final int PR_TRANSPORT_PROVIDERS = makePropertyTag(258, 15618);
  public static final int PR_DEFAULT_PROFILE = makePropertyTag(11, 15620);
  public static final int PR_AB_SEARCH_PATH = makePropertyTag(4354, 15621);
  public static final int PR_AB_DEFAULT_DIR = makePropertyTag(258, 15622);
  public static final int PR_AB_DEFAULT_PAB = makePropertyTag(258, 15623);
  public static final int PR_FILTERING_HOOKS = makePropertyTag(258, 15624);
  public static final int PR_SERVICE_NAME = makePropertyTag(31, 15625);
  public static final int PR_SERVICE_NAME_W = makePropertyTag(31, 15625);
  public static final int PR_SERVICE_NAME_A = makePropertyTag(30, 15625);
  public static final int PR_SERVICE_DLL_NAME = makePropertyTag(31, 15626);
  public static final int PR_SERVICE_DLL_NAME_W = makePropertyTag(31, 15626);
  public static final int PR_SERVICE_DLL_NAME_A = makePropertyTag(30, 15626);
  public static final int PR_SERVICE_ENTRY_NAME = makePropertyTag(30, 15627);
  public static final int PR_SERVICE_UID = makePropertyTag(258, 15628);
  public static final int PR_SERVICE_EXTRA_UIDS = makePropertyTag(258, 15629);
  public static final int PR_SERVICES = makePropertyTag(258, 15630);
  public static final int PR_SERVICE_SUPPORT_FILES = makePropertyTag(4127, 15631);
  public static final int PR_SERVICE_SUPPORT_FILES_W = makePropertyTag(4127, 15631);
  public static final int PR_SERVICE_SUPPORT_FILES_A = makePropertyTag(4126, 15631);
  public static final int PR_SERVICE_DELETE_FILES = makePropertyTag(4127, 15632);
  public static final int PR_SERVICE_DELETE_FILES_W = makePropertyTag(4127, 15632);
  public static final int PR_SERVICE_DELETE_FILES_A = makePropertyTag(4126, 15632);
  public static final int PR_AB_SEARCH_PATH_UPDATE = makePropertyTag(258, 15633);
  /**
   * The _A form is declared before the _W form here. Order among the three does not change any
   * value, and PR_PROFILE_NAME still equals PR_PROFILE_NAME_W.
   */
  public static final int PR_PROFILE_NAME = makePropertyTag(31, 15634);
  public static final int PR_PROFILE_NAME_A = makePropertyTag(30, 15634);
  public static final int PR_PROFILE_NAME_W = makePropertyTag(31, 15634);
  public static final int PR_IDENTITY_DISPLAY = makePropertyTag(31, 15872);
  public static final int PR_IDENTITY_DISPLAY_W = makePropertyTag(31, 15872);
  public static final int PR_IDENTITY_DISPLAY_A = makePropertyTag(30, 15872);
  public static final int PR_IDENTITY_ENTRYID = makePropertyTag(258, 15873);
  public static final int PR_RESOURCE_METHODS = makePropertyTag(3, 15874);
  public static final int PR_RESOURCE_TYPE = makePropertyTag(3, 15875);
  public static final int PR_STATUS_CODE = makePropertyTag(3, 15876);
  public static final int PR_IDENTITY_SEARCH_KEY = makePropertyTag(258, 15877);
  public static final int PR_OWN_STORE_ENTRYID = makePropertyTag(258, 15878);
  public static final int PR_RESOURCE_PATH = makePropertyTag(31, 15879);
  public static final int PR_RESOURCE_PATH_W = makePropertyTag(31, 15879);
  public static final int PR_RESOURCE_PATH_A = makePropertyTag(30, 15879);
  public static final int PR_STATUS_STRING = makePropertyTag(31, 15880);
  public static final int PR_STATUS_STRING_W = makePropertyTag(31, 15880);
  public static final int PR_STATUS_STRING_A = makePropertyTag(30, 15880);
  public static final int PR_X400_DEFERRED_DELIVERY_CANCEL = makePropertyTag(11, 15881);
  public static final int PR_HEADER_FOLDER_ENTRYID = makePropertyTag(258, 15882);
  public static final int PR_REMOTE_PROGRESS = makePropertyTag(3, 15883);
  public static final int PR_REMOTE_PROGRESS_TEXT = makePropertyTag(31, 15884);
  public static final int PR_REMOTE_PROGRESS_TEXT_W = makePropertyTag(31, 15884);
  public static final int PR_REMOTE_PROGRESS_TEXT_A = makePropertyTag(30, 15884);
  public static final int PR_REMOTE_VALIDATE_OK = makePropertyTag(11, 15885);
  public static final int PR_CONTROL_FLAGS = makePropertyTag(3, 16128);
  public static final int PR_CONTROL_STRUCTURE = makePropertyTag(258, 16129);
  public static final int PR_CONTROL_TYPE = makePropertyTag(3, 16130);
  public static final int PR_DELTAX = makePropertyTag(3, 16131);
  public static final int PR_DELTAY = makePropertyTag(3, 16132);
  public static final int PR_XPOS = makePropertyTag(3, 16133);
  public static final int PR_YPOS = makePropertyTag(3, 16134);
  public static final int PR_CONTROL_ID = makePropertyTag(258, 16135);
  public static final int PR_INITIAL_DETAILS_PANE = makePropertyTag(3, 16136);
  /**
   * PR_SMTP_ADDRESS uses id 14,846, lower than the ids declared just before it, and packs to
   * 14,846 × 65,536 + 31 = 972,947,456 + 31 = 972,947,487.
   */
  public static final int PR_SMTP_ADDRESS = makePropertyTag(31, 14846);
  /**
   * This is the one tag written as an int literal instead of through makePropertyTag. As a literal
   * it is a compile-time constant, so unlike every other tag here it can be a switch case label
   * and is inlined into classes that read it.
   */
  public static final int PR_EMS_AB_PROXY_ADDRESSES = -2146496482;

  /**
   * Created on first demand by initialize and reset to null by uninitialize; null means no
   * MapiManager is held. Each method that dereferences it calls ensureInitialized immediately
   * before.
   */
  private MapiManager mapiManager = null;

  /**
   * The ComManager this instance is registered with as application object.
   */
  private ComManager comManager = null;

  /**
   * Registers this instance as the ComManager's application object. The static helpers below find
   * the Mapi for a dispatch only through that registration, by casting getApplicationObject() to
   * Mapi. A null comManager fails here with a NullPointerException. No MAPI work happens yet; the
   * MapiManager is built on the first request.
   */
  public Mapi(ComManager comManager) {
    this.comManager = comManager;
    this.comManager.setApplicationObject(this);
  }

  /**
   * Every public create method goes through this before touching mapiManager. It and initialize
   * both lock this instance, and Java monitors are reentrant, so the nested acquisition does not
   * block.
   */
  private synchronized void ensureInitialized() {
    initialize();
  }

  /**
   * Decides whether the running JVM is 64-bit from system properties, preferring
   * sun.arch.data.model. Only when that property is absent does it fall back to substring tests on
   * java.vm.name and then os.arch. Anything left undecided is reported as not 64-bit.
   */
  private static boolean is64BitJvm() {
    String prop = System.getProperty("sun.arch.data.model", null);
    // An exact "64" answers at once. Any other value that is present, such as "32", skips the
    // fallbacks below and reaches the final return false.
    if ((prop != null) && prop.equals("64")) return true;

    if (prop == null) {
      // Substring tests run in order, so the first match wins. A name containing "64" is 64-bit
      // even if it also contains "32" or "x86". A name with none of the three leaves the decision
      // to os.arch.
      prop = System.getProperty("java.vm.name", null);
      if (prop != null) {
        if (prop.indexOf("64") >= 0) return true;
        if (prop.indexOf("32") >= 0) return false;
        if (prop.indexOf("x86") >= 0) return false;
      }
      // For os.arch the 32-bit test is "86", so "x86" and "i386" both return false. "x86_64" and
      // "amd64" return true because "64" is checked first.
      prop = System.getProperty("os.arch", null);
      if (prop != null) {
        if (prop.indexOf("64") >= 0) return true;
        if (prop.indexOf("32") >= 0) return false;
        if (prop.indexOf("86") >= 0) return false;
      }
    }
    // Reached when sun.arch.data.model is present but not "64", or when neither fallback property
    // decided. The default is the 32-bit answer, which lets initialize proceed.
    return false;
  }

  /**
   * Initialize the MapiManager if it has not already been done.
   */
  private synchronized void initialize() {
    // Creation happens once: later calls return without work while mapiManager is set. The field
    // stays null when the 64-bit check throws or the MapiManager constructor fails, so each later
    // call repeats the attempt rather than caching the error.
    if (mapiManager == null) {
      // The JVM check precedes construction, so on a JVM judged 64-bit no MapiManager is created
      // and every create method that reaches ensureInitialized throws
      // ComponentObjectModelException from here.
      if (is64BitJvm()) throw new ComponentObjectModelException("Can't initialize MAPI on x64 JVM.");
        
      // The MapiManager gets the same ComManager this Mapi registered with in its constructor.
      mapiManager = new MapiManager(comManager);
    }
  }

  /**
   * Uninitialize the MapiManager if it has been initialized.
   */
  public synchronized final void uninitialize() {
    // A second call, or a call before any initialization, does nothing.
    if (mapiManager != null) {
      // The field is cleared only after the manager's own uninitialize returns. If that call
      // throws, the old manager stays referenced and the next uninitialize tries it again.
      mapiManager.uninitialize();
      // Clearing the reference lets the next create request build a fresh MapiManager through
      // ensureInitialized, so uninitialize is not a permanent shutdown.
      mapiManager = null;
    }
  }

  /**
   * Create MAPI property value objects with different types.
   */
  public final static MapiPropertyValue createPropertyValue(ComManager comManager, int value) {
    // Static form for callers that hold only a ComManager: the cast picks the Mapi registered on
    // it. If some other object is registered, the cast throws ClassCastException. A null
    // application object leads to a NullPointerException on the call.
    return ((Mapi)comManager.getApplicationObject()).createPropertyValue(value);
  }

  /**
   * Each static overload repeats the same lookup, so all five depend on a Mapi having been
   * constructed with that ComManager before the call.
   */
  public final static MapiPropertyValue createPropertyValue(ComManager comManager, String value) {
    return ((Mapi)comManager.getApplicationObject()).createPropertyValue(value);
  }

  public final static MapiPropertyValue createPropertyValue(ComManager comManager, Date value) {
    return ((Mapi)comManager.getApplicationObject()).createPropertyValue(value);
  }

  /**
   * Overloads are chosen at compile time. Byte, short, char and int arguments select the int form,
   * and a long or float argument widens to the double form. A null literal matches both the String
   * and the Date forms, which does not compile without a cast.
   */
  public final static MapiPropertyValue createPropertyValue(ComManager comManager, double value) {  
    return ((Mapi)comManager.getApplicationObject()).createPropertyValue(value);
  }

  public final static MapiPropertyValue createPropertyValue(ComManager comManager, boolean value) {
    return ((Mapi)comManager.getApplicationObject()).createPropertyValue(value);
  }

  /**
   * Create MAPI property value objects with different types.
   */
  public final MapiPropertyValue createPropertyValue(int value) {
    // Initialization is deferred to the first real request, so merely constructing a Mapi never
    // runs the 64-bit check. The first createPropertyValue on a JVM judged 64-bit throws here.
    ensureInitialized();
    // The value object is built entirely by the MapiManager; this class adds no conversion of its
    // own.
    return mapiManager.createPropertyValue(value);
  }

  public final MapiPropertyValue createPropertyValue(String value) {
    ensureInitialized();
    return mapiManager.createPropertyValue(value);
  }

  public final MapiPropertyValue createPropertyValue(Date value) {
    ensureInitialized();
    return mapiManager.createPropertyValue(value);
  }

  public final MapiPropertyValue createPropertyValue(double value) {
    ensureInitialized();
    return mapiManager.createPropertyValue(value);
  }

  /**
   * All five instance overloads follow the same two steps, so a change to the initialization order
   * must be made in each of them.
   */
  public final MapiPropertyValue createPropertyValue(boolean value) {
    ensureInitialized();
    return mapiManager.createPropertyValue(value);
  }

  /**
   * Create a MapiProp object associated with the item for which
   * property values should be fetched/saved.
   */
  public final static MapiProp getMapiProp(OutlookItem item) {
    // A null item returns null before any lookup. A non-null item must have a non-null dispatch,
    // since the ComManager used to find the registered Mapi is read from it.
    if (null == item) return null;
      
    // The item's dispatch is fetched here only to reach its ComManager. createMapiProp(item)
    // fetches it again for the MAPIOBJECT read.
    Dispatch dispatch = item.getDispatch();
    ComManager comManager = dispatch.getComManager();

    // The Mapi that handles the request is the one registered on the item's own ComManager, not
    // one the caller holds. Items under different ComManagers are therefore served by whichever
    // Mapi each ComManager has registered.
    return ((Mapi)comManager.getApplicationObject()).createMapiProp(item);
  }

  /**
   * Same lookup as the OutlookItem form, applied to an attachment's dispatch. The null check and
   * the MAPIOBJECT read are repeated inside createMapiProp.
   */
  public final static MapiProp getMapiProp(OutlookAttachment attachment) {
    if (null == attachment) return null;

    Dispatch dispatch = attachment.getDispatch();
    ComManager comManager = dispatch.getComManager();

    return ((Mapi)comManager.getApplicationObject()).createMapiProp(attachment);
  }

  /**
   * In this static entry, the dispatch supplies both the ComManager used to find the Mapi and the
   * object whose MAPIOBJECT is read.
   */
  public final static MapiProp getMapiProp(Dispatch dispatch) {
    if (null == dispatch) return null;

    ComManager comManager = dispatch.getComManager();

    // The cast runs before createMapiProp's own checks, so a ComManager without a registered Mapi
    // fails even for a dispatch that has no MAPI object.
    return ((Mapi)comManager.getApplicationObject()).createMapiProp(dispatch);
  }

  /**
   * Create a MapiProp object associated with the item for which
   * property values should be fetched/saved.
   */
  public final MapiProp createMapiProp(OutlookItem item) {
    // Returns null for a null item. Otherwise it delegates to the Dispatch overload, which may
    // also return null when the item's dispatch yields no usable MAPI object.
    if (item == null) return null;
    return createMapiProp(item.getDispatch());
  }

  public final MapiProp createMapiProp(OutlookAttachment attachment) {
    if (attachment == null) return null;
    return createMapiProp(attachment.getDispatch());
  }

  /**
   * Returns null without initializing MAPI for a null dispatch, a null or non-type-13 MAPIOBJECT
   * result, or a zero pointer; only a usable object leads to ensureInitialized and the MapiManager
   * call. Unlike createMapiSession, no hasIdOfName probe comes first, so the invoke result alone
   * decides.
   */
  public final MapiProp createMapiProp(Dispatch dispatch) {
    if (dispatch == null) return null;

    // property get of MAPIOBJECT; the result must be an IUnknown (variant type 13)
    Variant propObject = dispatch.invoke("MAPIOBJECT", 2,  null); 
    // Both checks are needed: a null Variant cannot be asked for its type, and a Variant of any
    // other type is never read through getUnknown.
    if (propObject == null || propObject.getVariantType() != 13) {
      return null;
    } 

    // getUnknown returns the pointer as a long. Zero is treated as no object, and returning null
    // here keeps a zero value from reaching createProperty.
    long nativeObject = propObject.getUnknown();
    if ( nativeObject == 0) {
      return null; 
    }

    // Initialization comes after the checks, so asking for a MapiProp on an object without one
    // neither builds the MapiManager nor throws the 64-bit exception.
    ensureInitialized();

    // The native pointer goes to the current MapiManager. After uninitialize, the next call builds
    // a new manager and the MapiProp comes from that one.
    return mapiManager.createProperty(nativeObject);
  }

  /**
   * Create a MapiSession object that is associated with the
   * Outlook application object/namespace that is provided.
   */
  public final static MapiSession getMapiSession(Outlook module) {
    // module must be non-null, and so must its namespace dispatch, because the ComManager is read
    // from it before any null check. The namespace dispatch is fetched again in
    // createMapiSession(module).
    Dispatch dispatch = module.getNamespaceDispatch();
    ComManager comManager = dispatch.getComManager();

    // As with getMapiProp, the request goes to the Mapi registered on the namespace dispatch's
    // ComManager.
    return ((Mapi)comManager.getApplicationObject()).createMapiSession(module);
  }

  /**
   * dispatch must be non-null, because its ComManager is read here before the instance method's
   * null check is reached.
   */
  public final static MapiSession getMapiSession(Dispatch dispatch) {
    ComManager comManager = dispatch.getComManager();
    return ((Mapi)comManager.getApplicationObject()).createMapiSession(dispatch);
  }

  /**
   * Create a MapiSession object that is associated with the
   * Outlook application object/namespace that is provided.
   */
  public final MapiSession createMapiSession(Outlook module) {
    // module must be non-null. Its namespace dispatch is passed on as is; if it is null, the
    // Dispatch overload returns null.
    return createMapiSession(module.getNamespaceDispatch());
  }

  /**
   * Follows the same path as createMapiProp(Dispatch), with one extra check: the dispatch must
   * report a MAPIOBJECT member before invoke is called. Any failed check returns null and leaves
   * MAPI uninitialized.
   */
  public final MapiSession createMapiSession(Dispatch dispatch) {
    if (dispatch == null) return null;

    // the object must expose a MAPIOBJECT member
    int mapiID = dispatch.hasIdOfName("MAPIOBJECT");
    // A returned id of 0 is taken to mean the name is unknown, so a member whose id is 0 would
    // also be rejected. The id is not passed on, because invoke below is called with the name.
    if (mapiID == 0) {
      return null;
    }
    
    // property get of MAPIOBJECT; the result must be an IUnknown (variant type 13)
    Variant propObject = dispatch.invoke("MAPIOBJECT", 2,  null); 

    // The same rule as for MapiProp applies: only a non-null Variant of type 13 is accepted.
    if (propObject == null || propObject.getVariantType() != 13) {
      return null;
    }
    // A zero pointer returns null before initialization, as in createMapiProp.
    long nativeObject = propObject.getUnknown();
    if (nativeObject == 0) {
      return null; 
    }
        
    // Placed after every check so that, on a JVM judged 64-bit, a dispatch without a usable
    // MAPIOBJECT yields null rather than the initialization exception.
    ensureInitialized();

    // The session is built by the current MapiManager from the native pointer. After uninitialize,
    // the next call builds a new manager and later sessions come from it.
    return mapiManager.createSession(nativeObject);
  }	
}
