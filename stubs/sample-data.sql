-- Sample data for trying and testing the client against the stand-in server.
-- Load after db/schema.sql (stubs/start-db.sh does both).
--
-- Users (login / password / extension):
--   anna  / pass100 / 100   Sales, head office
--   bruno / pass200 / 200   Support, head office
--   clara / pass300 / 300   Reception, head office; set up for myAttendant
--   david / pass400 / 400   Sales, branch office
--   erik  / pass500 / 500   inactive (the server answers "unknown user")
--
-- tbluseracl stays empty: the stand-in grants no licence of its own.

-- System settings the client parses at login and load
INSERT INTO tblconfig (cf_param_name, cf_param_value) VALUES
	('system_branding', '0'),
	('specific_system_type', '0'),
	('multisite_siteid', '1'),
	('cleanup_callhistory_days', '90'),
	('voicemail_language', 'en-gb'),
	('disabled_IM', '0'),
	('disable_client_log', '0'),
	('enable_log_upload', '0'),
	('hide_sick_status', '0'),
	('dialling_min_external', '5'),
	('dialling_max_internal', '4'),
	('conf_concurrent_conferences', '10'),
	('conf_participants_per_conf', '10'),
	('conf_concurrent_participants', '30'),
	('conf_live_record', '1'),
	('live_record_disabled', '0'),
	('disable_conversation_tracking', '0'),
	('disable_delete_journal', '0'),
	('fax_format_pdf', '1'),
	('system_branding_text', 'Stand-in');

INSERT INTO tblswitches (switch_id, switch_type, switch_settings, switch_description,
	switch_bargein_prefix, switch_pickup_prefix, switch_external_prefix, switch_external_min_length,
	switch_parkslots, switch_setmw_prefix, switch_cancelmw_prefix, switch_extension_length,
	switch_password_length, switch_office_start, switch_office_end, switch_operator_number,
	switch_voicemail_huntgroup, switch_operator_extension, switch_mode_day, switch_mode_night,
	switch_international_code, switch_liverecord_button, switch_country_code, switch_area_code,
	switch_ucd_pilot, switch_meb_settings, switch_access_code, switch_discrete_prefix)
VALUES (1, 1, '', 'Stand-in switch',
	'*44', '*8', '0', 5,
	'10', '*55', '#55', 3,
	8, '0800', '1800', '300',
	'799', '300', '', '',
	'00', '', '44', '20',
	'', '', '', '');

INSERT INTO tblsites (site_id, site_description) VALUES
	(1, 'Head office'),
	(2, 'Branch office');

INSERT INTO tbldepartments (department_id, department_name) VALUES
	(1, 'Sales'),
	(2, 'Support'),
	(3, 'Reception');

INSERT INTO tblusers (user_id, user_login, user_password, user_extension, user_firstname, user_surname,
	user_email, user_active, user_device_type, user_directory_listed, user_department_id, user_site_id,
	user_switch_id, user_remote_userid, user_level, user_is_voicemail, user_is_agent, user_is_attendant,
	user_access_messages, user_profile_image, user_xmpp_nickname, user_virtual_status, user_virtual_todate,
	user_contact_voicemail, user_contact_mobile, user_message_outbound)
VALUES
	(1, 'anna', 'pass100', '100', 'Anna', 'Berger', 'anna@example.com', 1, 0, 1, 1, 1,
		1, 0, 0, 1, 0, 0, 1, '', 'anna', 0, '', '799', '07700900100', ''),
	(2, 'bruno', 'pass200', '200', 'Bruno', 'Costa', 'bruno@example.com', 1, 0, 1, 2, 1,
		1, 0, 0, 1, 0, 0, 1, '', 'bruno', 0, '', '799', '07700900200', ''),
	(3, 'clara', 'pass300', '300', 'Clara', 'Dietz', 'clara@example.com', 1, 0, 1, 3, 1,
		1, 0, 1, 1, 0, 1, 1, '', 'clara', 0, '', '799', '', ''),
	(4, 'david', 'pass400', '400', 'David', 'Evans', 'david@example.com', 1, 0, 1, 1, 2,
		1, 0, 0, 1, 0, 0, 1, '', 'david', 0, '', '799', '', ''),
	(5, 'erik', 'pass500', '500', 'Erik', 'Fuchs', 'erik@example.com', 0, 0, 1, 2, 1,
		1, 0, 0, 0, 0, 0, 0, '', 'erik', 0, '', '', '', '');

-- Status texts (user config 33009)
INSERT INTO tbluserconfig (uc_priority_id, uc_user_id, uc_entry_type, uc_target_type, uc_value) VALUES
	(0, 2, 33009, 0, 'Back at 2 pm');

-- myAttendant: clara's button layout (directory source 1 = internal users, source id = user id)
INSERT INTO tblattendantgroups (group_priority, group_name, group_user_id) VALUES
	(1, 'Default', 3);
INSERT INTO tblattendantbuttons (button_user_id, button_group_id, button_index, button_directory_source,
	button_source_id, button_image_id)
SELECT 3, group_id, v.idx, 1, v.uid, '' FROM tblattendantgroups,
	(VALUES (0, '1'), (1, '2'), (2, '4')) AS v(idx, uid)
WHERE group_user_id = 3;

INSERT INTO tblattendantmessagepresets (mp_value) VALUES
	('Please call back'),
	('In a meeting until noon');

-- calls (stubs/server/CallControlRequests.java): the codes that switch myAttendant's operating mode,
-- and clara's forwarding targets in unattended (user config 120) and emergency (119) mode
UPDATE tblswitches SET switch_mode_day = '*91', switch_mode_night = '*92' WHERE switch_id = 1;
INSERT INTO tbluserconfig (uc_priority_id, uc_user_id, uc_entry_type, uc_target_type, uc_value) VALUES
	(0, 3, 120, 0, '100'),
	(0, 3, 119, 0, '400');

-- Directory search, password change
-- fiona / pass600 / 600: must change her password at login (user_password_change = 1); new
-- passwords are 8 digits (switch_password_length); not listed in the directories. A company
-- directory entry, a personal directory entry of david's and a speed dial for the Search tab.
INSERT INTO tblusers (user_id, user_login, user_password, user_extension, user_firstname, user_surname,
	user_email, user_active, user_device_type, user_directory_listed, user_department_id, user_site_id,
	user_switch_id, user_remote_userid, user_level, user_is_voicemail, user_is_agent, user_is_attendant,
	user_access_messages, user_profile_image, user_xmpp_nickname, user_virtual_status, user_virtual_todate,
	user_contact_voicemail, user_contact_mobile, user_message_outbound, user_password_change)
VALUES
	(6, 'fiona', 'pass600', '600', 'Fiona', 'Gray', 'fiona@example.com', 1, 0, 0, 2, 1,
		1, 0, 0, 1, 0, 0, 1, '', 'fiona', 0, '', '799', '', '', 1);

INSERT INTO tblcustomers (customer_title, customer_firstname, customer_surname, customer_company,
	customer_business, customer_email, customer_city)
VALUES ('Ms', 'Greta', 'Hansen', 'Harbour Logistics', '02079460123', 'greta@example.com', 'London');

INSERT INTO tblpersonaldirectory (contact_user_id, contact_firstname, contact_surname, contact_company,
	contact_phone_mobile)
VALUES (4, 'Ingrid', 'Jansen', 'Jansen Design', '07700900456');

INSERT INTO tblsystemdirectory (sd_id, sd_firstname, sd_surname, sd_extension, sd_rsv1) VALUES
	(1, 'City', 'Taxi', '02079460999', 1);

-- Voicemail and fax (stubs/server/MessagingRequests.java): one voicemail and one fax for each of
-- anna, bruno, clara and david, a fax box each, and one sent and one queued fax job each. Their
-- files are in stubs/files (a short silent WAV, a blank one-page TIFF; bruno's message also has a
-- recorded comment), named by the ids below.
INSERT INTO tblvoicemail (vm_id, vm_user_id, vm_group_id, vm_associate_id, vm_conversation_id,
	vm_contact_cache_id, vm_date, vm_status, vm_priority, vm_duration, vm_type, vm_calling_number)
VALUES
	(1, 1, 0, 0, 0, 0, '2026-12-10 09:15', 0, 1, 1, 0, '200'),
	(2, 2, 0, 0, 0, 0, '2026-12-10 10:40', 2, 1, 1, 0, '100'),
	(3, 3, 0, 0, 0, 0, '2026-12-11 08:05', 0, 2, 1, 0, '02079460018'),
	(4, 4, 0, 0, 0, 0, '2026-12-11 14:30', 0, 1, 1, 0, '300');
ALTER SEQUENCE tblvoicemail_vm_id_seq RESTART WITH 5;

INSERT INTO tblfaxgroups (fg_id, fg_name) VALUES
	(1, 'Fax 100'), (2, 'Fax 200'), (3, 'Fax 300'), (4, 'Fax 400');
ALTER SEQUENCE tblfaxgroups_fg_id_seq RESTART WITH 5;
INSERT INTO tblfaxgroupsusers (fgu_fg_id, fgu_user_id) VALUES (1, 1), (2, 2), (3, 3), (4, 4);
INSERT INTO tblfaxes (fax_id, fax_user_id, fax_fg_id, fax_folder_id, fax_date, fax_notes, fax_pages,
	fax_status, fax_flags, fax_calling_number, fax_contact_cache_id)
SELECT n, 0, n, 0, timestamp '2026-12-10 11:00' + n * interval '1 hour', '', 1, 0, 0, '02079460055', 0
FROM generate_series(1, 4) AS n;
ALTER SEQUENCE tblfaxes_fax_id_seq RESTART WITH 5;

-- Jobs 1, 3, 5, 7 sent (state 8), jobs 2, 4, 6, 8 queued (state 4); one entry each (spool id = job id).
INSERT INTO tblspooling (sp_job_id, sp_spool_id, sp_spool_group_id, sp_spool_owner_id, sp_spooled_at,
	sp_spool_state, sp_spool_priority, sp_spool_recipient_address, sp_spool_type,
	sp_spool_recipient_class, sp_spool_recipient_id)
SELECT j, j, (j + 1) / 2, (j + 1) / 2, '1200202612' || (10 + j % 2), CASE WHEN j % 2 = 1 THEN 8 ELSE 4 END,
	0, '02079460099', 0, -1, ''
FROM generate_series(1, 8) AS j;
ALTER SEQUENCE tblspooling_sp_spool_id_seq RESTART WITH 9;
INSERT INTO tblspooldocuments (sd_job_id, sd_spool_id, sd_pages) SELECT j, j, 1 FROM generate_series(1, 8) AS j;
