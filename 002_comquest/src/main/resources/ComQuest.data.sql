-- Start-up data of the "ComQuest" session factory, run after hbm2ddl on every start (H2 1.4.200, MODE=Oracle).
-- Every statement can run again without harm. One statement per line, ending with ";".

-- Oracle functions the given SQL calls and H2 1.4.200 lacks.
CREATE ALIAS IF NOT EXISTS REGEXP_SUBSTR FOR "pt.bratevex.dif.model.jdbc.OracleFunctions.regexpSubstr";
CREATE ALIAS IF NOT EXISTS TO_NUMBER FOR "pt.bratevex.dif.model.jdbc.OracleFunctions.toNumber";
CREATE ALIAS IF NOT EXISTS MONTHS_BETWEEN FOR "pt.bratevex.dif.model.jdbc.OracleFunctions.monthsBetween";

-- Oracle's data dictionary views read by OracleDataSet.
CREATE OR REPLACE VIEW PUBLIC.ALL_TAB_COLUMNS AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME, COLUMN_NAME, TYPE_NAME DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS;
CREATE OR REPLACE VIEW PUBLIC.ALL_COL_COMMENTS AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME, COLUMN_NAME, NULLIF(REMARKS, '') COMMENTS FROM INFORMATION_SCHEMA.COLUMNS;

-- Survey instance states (SURVEY_INSTANCE.STATE_ID), as the given SQL counts them: 1 pending and 3 in progress
-- (the pending ones), 4 filled and 5 closed (the answered ones), 2 reopened (counted with the closed ones).
-- The keyword, without spaces, keys the translation "surveyState.<keyword>".
MERGE INTO COMQUEST.SURVEY_STATE (ID, KEYWORD) KEY(ID) VALUES (1, 'Pending');
MERGE INTO COMQUEST.SURVEY_STATE (ID, KEYWORD) KEY(ID) VALUES (2, 'Reopened');
MERGE INTO COMQUEST.SURVEY_STATE (ID, KEYWORD) KEY(ID) VALUES (3, 'In Progress');
MERGE INTO COMQUEST.SURVEY_STATE (ID, KEYWORD) KEY(ID) VALUES (4, 'Filled');
MERGE INTO COMQUEST.SURVEY_STATE (ID, KEYWORD) KEY(ID) VALUES (5, 'Closed');

-- Countries: 169 is the configured default account country (ComQuestConfiguration.getDefaultAccountCountry),
-- the others keep their ISO 3166-1 numeric codes as ids.
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (169, 'Portugal');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (24, 'Angola');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (76, 'Brazil');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (132, 'Cabo Verde');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (250, 'France');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (276, 'Germany');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (380, 'Italy');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (508, 'Mozambique');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (624, 'Guinea-Bissau');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (626, 'Timor-Leste');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (678, 'Sao Tome and Principe');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (724, 'Spain');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (826, 'United Kingdom');
MERGE INTO COMQUEST.COUNTRY (ID, DESCRIPTION) KEY(ID) VALUES (840, 'United States');
