-- Database of the communications server, as the client reads and writes it.
--
-- Every table, column and sequence named by the client's SQL (src/main/java), in plain working
-- form. Flags and numbers the SQL compares are integers (fg_group_editable is the one boolean);
-- columns the code stores dates or object ids in as text are text; columns read with
-- getTimestamp are timestamps. Sequences are named <table>_<column>_seq (serial columns).
-- Any SQL error drops the client's connection, so a column missing here breaks the client.
--
-- Load into an empty database: psql -d myportal -f db/schema.sql

-- System

CREATE TABLE tblconfig (
	cf_param_name text,
	cf_param_value text
);

CREATE TABLE tblswitches (
	switch_id integer,
	switch_type integer,
	switch_settings text,
	switch_description text,
	switch_bargein_prefix text,
	switch_pickup_prefix text,
	switch_external_prefix text,
	switch_external_min_length integer,
	switch_parkslots text,
	switch_setmw_prefix text,
	switch_cancelmw_prefix text,
	switch_extension_length integer,
	switch_password_length integer,
	switch_office_start text,
	switch_office_end text,
	switch_operator_number text,
	switch_voicemail_huntgroup text,
	switch_operator_extension text,
	switch_mode_day text,
	switch_mode_night text,
	switch_international_code text,
	switch_liverecord_button text,
	switch_country_code text,
	switch_area_code text,
	switch_ucd_pilot text,
	switch_meb_settings text,
	switch_access_code text,
	switch_discrete_prefix text
);

CREATE TABLE tbldepartments (
	department_id integer,
	department_name text
);

CREATE TABLE tblsites (
	site_id integer,
	site_description text
);

CREATE TABLE tblmonitoredextensions (
	ext_extension text,
	ext_type integer,
	ext_did text,
	ext_index integer,
	ext_name text
);

CREATE TABLE tblsystemdirectory (
	sd_id integer,
	sd_firstname text,
	sd_surname text,
	sd_extension text,
	sd_rsv1 integer
);

CREATE TABLE sip_registrations (
	sip_user text,
	user_agent text
);

CREATE TABLE tblsensitivitychanges (
	sc_id serial,
	sc_date text,
	sc_application integer,
	sc_targettype integer,
	sc_targetid integer,
	sc_property integer,
	sc_oldvalue text,
	sc_newvalue text
);

-- Users

CREATE TABLE tblusers (
	user_id integer,
	user_login text,
	user_password text,
	user_extension text,
	user_firstname text,
	user_surname text,
	user_email text,
	user_active integer,
	user_device_type integer,
	user_directory_listed integer,
	user_department_id integer,
	user_site_id integer,
	user_switch_id integer,
	user_remote_userid integer,
	user_level integer,
	user_is_voicemail integer,
	user_is_agent integer,
	user_is_attendant integer,
	user_access_messages integer,
	user_profile_image text,
	user_profile_picture text,
	user_xmpp_nickname text,
	user_virtual_status integer,
	user_virtual_todate text,
	user_contact_assistant text,
	user_contact_external text,
	user_contact_external2 text,
	user_contact_fax text,
	user_contact_home text,
	user_contact_mobile text,
	user_contact_voicemail text,
	user_forward_status_1 text,
	user_forward_status_2 text,
	user_forward_status_3 text,
	user_forward_status_4 text,
	user_forward_status_5 text,
	user_forward_status_6 text,
	user_forward_status_7 text,
	user_forward_status_8 text,
	user_message_outbound text,
	user_notification_status_0 integer,
	user_notification_status_1 integer,
	user_notification_status_2 integer,
	user_notification_status_3 integer,
	user_notification_status_4 integer,
	user_notification_status_5 integer,
	user_notification_status_6 integer,
	user_notification_status_7 integer,
	user_notification_status_8 integer,
	user_autoback_office integer,
	user_autologon integer,
	user_calendar_integration integer,
	user_password_change integer DEFAULT 0
);

CREATE TABLE tbluserconfig (
	uc_seq serial,
	uc_priority_id integer,
	uc_user_id integer,
	uc_entry_type integer,
	uc_target_type integer,
	uc_value text
);

CREATE TABLE tbluseracl (
	uacl_user_id integer,
	uacl_feature text
);

CREATE TABLE tbluserstatustexthistory (
	txt_id serial,
	txt_user_id integer,
	txt_office_status integer,
	txt_content text
);

CREATE TABLE tbluserkvstore (
	ukv_user_id integer,
	ukv_key text,
	ukv_value text
);

CREATE TABLE tbluserassociateddevices (
	uad_user_id integer,
	uad_member_number text
);

CREATE TABLE tblusernotifications (
	notification_id serial,
	notification_type integer,
	notification_user_id integer,
	notification_retry_1 integer,
	notification_retry_2 integer,
	notification_retry_3 integer,
	notification_retry_subsequent integer,
	notification_retry_max integer,
	notification_schedule integer
);

CREATE TABLE tbluserbackup (
	ub_id serial,
	ub_user_id integer,
	ub_type integer,
	ub_description text,
	ub_datetime text,
	ub_filename text
);

-- Contacts and directories

CREATE TABLE tblcontactcache (
	cc_entry_id serial,
	cc_contact_number text,
	cc_contact_firstname text,
	cc_contact_surname text,
	cc_contact_company text,
	cc_owner_id integer,
	cc_source_id integer,
	cc_object_id text,
	cc_last_modified text,
	cc_last_accessed text
);

CREATE TABLE tblcustomers (
	customer_id serial,
	customer_title text,
	customer_firstname text,
	customer_surname text,
	customer_company text,
	customer_business text,
	customer_business2 text,
	customer_home text,
	customer_mobile text,
	customer_fax text,
	customer_email text,
	customer_city text,
	customer_street_address text,
	customer_xmppid text,
	customer_external_id text,
	customer_external_source integer,
	customer_last_modified bigint
);

CREATE TABLE tblvipcallers (
	vc_customer_id integer
);

CREATE TABLE tblpreferredagents (
	pa_customer_id integer
);

CREATE TABLE tblpersonaldirectory (
	contact_id serial,
	contact_user_id integer,
	contact_source integer DEFAULT 1,
	contact_external_id text,
	contact_title text,
	contact_firstname text,
	contact_surname text,
	contact_company text,
	contact_address_1 text,
	contact_address_2 text,
	contact_address_3 text,
	contact_city text,
	contact_state text,
	contact_country text,
	contact_postcode text,
	contact_email text,
	contact_xmppid text,
	contact_phone_extension text,
	contact_phone_assistant text,
	contact_phone_business_1 text,
	contact_phone_business_2 text,
	contact_phone_company text,
	contact_phone_home_1 text,
	contact_phone_home_2 text,
	contact_phone_home_fax text,
	contact_phone_mobile text,
	contact_phone_pager text,
	contact_phone_office_fax text
);

CREATE TABLE tblfavoritegroups (
	fg_group_id serial,
	fg_user_id integer,
	fg_group_parent_id integer,
	fg_group_name text,
	fg_group_index integer,
	fg_group_editable boolean
);

CREATE TABLE tblfavoriteitems (
	fi_reference_id serial,
	fi_reference_group_id integer,
	fi_reference_source_id integer,
	fi_reference_object_id text,
	fi_reference_phone_index integer,
	fi_group_index integer
);

CREATE TABLE tblxmppsubscriptions (
	xmpp_sequence serial,
	xmpp_user_id integer,
	xmpp_address text,
	xmpp_alias text,
	xmpp_source_id integer,
	xmpp_object_id text,
	xmpp_presence_status integer,
	xmpp_presence_status_text text,
	xmpp_subscription_status_in integer,
	xmpp_subscription_status_out integer
);

CREATE TABLE tblstationarea (
	stn_number text
);

CREATE TABLE tbloutlookcache (
	userid integer,
	searchkey text,
	searchfield integer,
	outlookid text
);

-- Calls, conversations, scheduled calls

CREATE TABLE tblcallhistory (
	ch_call_id serial,
	ch_switch_id integer,
	ch_local_id bigint,
	ch_user_id integer,
	ch_calling_number text,
	ch_called_number text,
	ch_direction integer,
	ch_internal_external integer,
	ch_start_time timestamp,
	ch_end_time timestamp,
	ch_talk_time_seconds integer,
	ch_conversation_id integer,
	ch_contact_cache_id integer,
	ch_call_attribute integer,
	ch_attribute_param text,
	ch_attribute_param_contact_cache integer
);

CREATE TABLE tblconversations (
	conversation_id serial,
	conversation_state integer
);

CREATE TABLE tblscheduledcalls (
	sc_id serial,
	sc_user_id integer,
	sc_scheduled_time timestamp,
	sc_notes text,
	sc_contact_source integer,
	sc_contact_object_id text,
	sc_contact_phone_index integer,
	sc_contact_phone_number text
);

-- Voicemail

CREATE TABLE tblvoicemail (
	vm_id serial,
	vm_user_id integer,
	vm_group_id integer,
	vm_associate_id integer,
	vm_conversation_id integer,
	vm_contact_cache_id integer,
	vm_date timestamp,
	vm_status integer,
	vm_priority integer,
	vm_duration integer,
	vm_type integer,
	vm_calling_number text
);

CREATE TABLE tblvoicemailmailboxes (
	vmmb_id serial,
	vmmb_name text,
	vmmb_pin text,
	vmmb_pilot text,
	vmmb_group_type integer
);

CREATE TABLE tblvoicemailmailboxusers (
	vmmbu_mailbox_id integer,
	vmmbu_user_id integer
);

CREATE TABLE tblvoicemailprofiles (
	vmp_id serial,
	vmp_user_id integer,
	vmp_status integer,
	vmp_active integer,
	vmp_skip_dynamic_greeting integer,
	vmp_notes text
);

CREATE TABLE tblvoicemailprofileactions (
	vmpa_vmp_id integer,
	vmpa_digit text,
	vmpa_action integer,
	vmpa_action_params text,
	vmpa_notes text
);

-- Rules engine

CREATE TABLE tblrulesengine (
	re_rule_id serial,
	re_rule_owner_id integer,
	re_rule_priority integer,
	re_rule_name text,
	re_rule_active integer,
	re_rule_action integer,
	re_rule_action_value text,
	re_rule_target_type integer
);

CREATE TABLE tblruleconditions (
	rc_condition_id serial,
	rc_re_rule_id integer,
	rc_condition_type integer,
	rc_is_exception integer,
	rc_condition_span_start text,
	rc_condition_span_end text,
	rc_condition_days_of_week integer,
	rc_condition_presence integer,
	rc_condition_vector_id integer,
	rc_condition_call_type integer
);

CREATE TABLE tblrulevectors (
	rv_id serial,
	rv_vector_id integer,
	rv_vector_class integer,
	rv_vector_source integer,
	rv_vector_value text
);

-- Fax and spooling

CREATE TABLE tblfaxgroups (
	fg_id serial,
	fg_name text
);

CREATE TABLE tblfaxgroupsusers (
	fgu_fg_id integer,
	fgu_user_id integer
);

CREATE TABLE tblfaxgroupspilots (
	fgp_fg_id integer,
	fgp_ext_extension text
);

CREATE TABLE tblfaxes (
	fax_id serial,
	fax_user_id integer,
	fax_fg_id integer,
	fax_folder_id integer,
	fax_date timestamp,
	fax_notes text,
	fax_pages integer,
	fax_status integer,
	fax_flags integer,
	fax_calling_number text,
	fax_contact_cache_id integer
);

CREATE TABLE tblspooling (
	sp_job_id integer,
	sp_spool_id serial,
	sp_spool_group_id integer,
	sp_spool_owner_id integer,
	sp_spooled_at text,
	sp_spool_state integer,
	sp_spool_priority integer,
	sp_spool_recipient_address text,
	sp_spool_type integer,
	sp_spool_recipient_class integer,
	sp_spool_recipient_id text
);

CREATE TABLE tblspooldocuments (
	sd_job_id integer,
	sd_spool_id integer,
	sd_pages integer
);

-- Conferences

CREATE TABLE tblrecurrencepatterns (
	rp_id serial,
	rp_pattern integer,
	rp_parameter integer,
	rp_value_1 text,
	rp_value_2 text,
	rp_value_3 text,
	rp_start_date text,
	rp_start_time text,
	rp_end_date text,
	rp_end_time text,
	rp_current text
);

CREATE TABLE tblrecurrenceexceptions (
	re_id serial,
	re_rp_id integer,
	re_is_deleted integer,
	re_occurence_date timestamp,
	re_new_date timestamp
);

CREATE TABLE tblconferencerooms (
	cr_id serial,
	cr_user_id integer,
	cr_name text,
	cr_active integer,
	cr_requires_owner integer,
	cr_record integer,
	cr_confirm_participant integer,
	cr_collaboration integer,
	cr_send_invitations integer,
	cr_custom_conference_id integer,
	cr_note text,
	cr_setup_mode integer,
	cr_remote_cr_id integer,
	cr_lang text,
	cr_recurrence_id integer,
	cr_indial_index integer
);

CREATE TABLE tblconferenceparticipants (
	part_id serial,
	part_room_id integer,
	part_source_id integer,
	part_object_id text,
	part_name text,
	part_pin text,
	part_email text,
	part_is_controller integer,
	part_contact_direction integer,
	part_invite_status text,
	part_ph_index integer,
	part_phone_1 text,
	part_phone_2 text,
	part_phone_3 text
);

-- myAttendant

CREATE TABLE tblattendantgroups (
	group_id serial,
	group_priority integer,
	group_name text,
	group_user_id integer
);

CREATE TABLE tblattendantbuttons (
	button_id serial,
	button_user_id integer,
	button_group_id integer,
	button_index integer,
	button_directory_source integer,
	button_source_id text,
	button_image_id text
);

CREATE TABLE tbllanmessages (
	lm_id serial,
	lm_type integer,
	lm_delivered integer,
	lm_message text,
	lm_from_user_id integer,
	lm_to_user_id integer,
	lm_time timestamp
);

CREATE TABLE tblattendantindials (
	indial_index serial,
	idial_index serial,
	indial_number text,
	indial_name text
);

CREATE TABLE tblattendantmessagepresets (
	mp_index serial,
	mp_value text
);

-- Chat

CREATE TABLE tblinstantmessageactivity (
	ima_id serial,
	ima_imm_id integer,
	ima_type integer,
	ima_content text,
	ima_time timestamp
);
