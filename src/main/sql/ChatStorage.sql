-- The chat database template: the build makes the asset ChatStorage.sqlite from this file (build/android-res.sh), and
-- Databasehelper copies that asset into each user's ChatStorage_<UserId>.sqlite. Its readers use "select *" and take
-- the columns by position, so their order is part of the schema; Reserved (position 7) is neither written nor read.
-- Every value is written as text; the version is Databasehelper.DATABASE_VERSION.
PRAGMA user_version = 2;
CREATE TABLE MessageMaster (MsgID TEXT, MsgSenderID TEXT, MsgDirection TEXT, MsgContent TEXT, MsgDateTime TEXT,
    IsNew TEXT, MsgType TEXT, Reserved TEXT, UserName TEXT, Me TEXT, Duration TEXT, UploadStatus TEXT,
    MsgContentDownload TEXT, Caption TEXT, Size TEXT);
CREATE TABLE ContactMaster (ChattingWithUserID TEXT, CattingWithUserName TEXT, UserIDToCategoryID TEXT, Me TEXT);
CREATE TABLE CreateGroup (group_id TEXT, group_name TEXT, ChattingWithUserID TEXT, CattingWithUserName TEXT,
    UserIDToCategoryID TEXT, Me TEXT);
CREATE TABLE user (jid TEXT, name TEXT, status TEXT, isconference TEXT);
