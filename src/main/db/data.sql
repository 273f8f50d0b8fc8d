-- data.db: the app's own database (database.DatabaseHelper on MDCApplication.dataDbPath).
-- Copied from assets/data.db when absent (MDCApplication.copyDatabases), then upgraded by MDCApplication.upgradeDatabase.
-- Built by src/main/db/make-db.py. Column names, order and types follow the SQL in the code: several readers use
-- SELECT * with getColumnIndex, others read by position or insert positional VALUES.
-- Joined tables must not gain columns whose names clash with the unqualified names in the joins.

-- Upgrade bookkeeping. 84 makes the first start run the chain from 84: the app seeds the heritage (Type 2) and
-- tentative-list (Type 7) achievements itself, then records 122.
CREATE TABLE sys_apk_version (apkVersion integer NOT NULL);
INSERT INTO sys_apk_version VALUES (84);

-- Heritage sites, filled from the server lists (Ctype 1 world heritage, 2 tentative list). Lonlat = "lon lat".
CREATE TABLE tab_heritage (
    ID text, Text text, Ord text, Lonlat text, Province text, Code text NOT NULL, Ctype integer,
    Parentid text, Visible integer, ParentName text, Sort INTEGER,
    PRIMARY KEY (Code)
);

-- Summary of a heritage site (HeritageData).
CREATE TABLE tab_heritage_data (
    HeritageCode text NOT NULL, Year text, Province text, Desc text, ElementCount integer, JcbgCount integer,
    PgbgCount integer, TriMonthYQCount integer, AYearYQCount integer, MonitorDataCount integer, Expedient text,
    PRIMARY KEY (HeritageCode)
);

-- Heritage elements (Element); HID = heritage code.
CREATE TABLE tab_element (
    ID text NOT NULL, HID text, Code text, Desc text, Alt real, Lon real, Lat real, Name text, Scale text, Type integer,
    PRIMARY KEY (ID)
);

-- GPS track points (TrackPoint). Time = epoch ms. Status 0 recorded, 2 closed and queued, 1 uploaded.
CREATE TABLE tab_track (
    Lon real, Lat real, Time integer, UserID text, Status integer, HeritageCode text, Alt real, Duration real
);

-- Daily statistics (Statistic, DistanceStatistics): Type 3 = km, Type 6 = hours.
CREATE TABLE tab_statistics (
    Date real NOT NULL, UserID text, Type integer NOT NULL, Value real, Status integer,
    PRIMARY KEY (Date, Type)
);

-- Achievements (medals). Exactly these 7 columns in this order (positional VALUES in Achievement).
-- Type 1 record-count medal (Rule = records, against the server's count), 2 heritage, 3 mileage (Rule = km, parsed as a number), 7 tentative list.
-- Icon names the drawable "a_" + Icon; Types 1 and 3 also use the colour "medal_color_" + Code.
CREATE TABLE tab_achievement (
    Code text NOT NULL, Level integer, Name text, Requirement text, Rule text, Icon text, Type integer,
    PRIMARY KEY (Code)
);
INSERT INTO tab_achievement VALUES
    ('1_1', 1, '初次调研', '累计调研记录达到1条', '1', 'record', 1),
    ('1_2', 2, '调研能手', '累计调研记录达到10条', '10', 'record', 1),
    ('1_3', 3, '调研专家', '累计调研记录达到50条', '50', 'record', 1),
    ('3_1', 1, '十公里', '累计里程达到10公里', '10', 'mileage', 3),
    ('3_2', 2, '半程马拉松', '累计里程达到21.1公里', '21.1', 'mileage', 3),
    ('3_3', 3, '全程马拉松', '累计里程达到42.2公里', '42.2', 'mileage', 3),
    ('3_4', 4, '行百里者半九十', '累计里程达到90公里', '90', 'mileage', 3),
    ('3_5', 5, '百公里', '累计里程达到100公里', '100', 'mileage', 3);

-- Unlocked achievements per user (MyAchievement). Status 0 not yet sent, 1 sent.
CREATE TABLE tab_my_achievement (
    Time TEXT, ACode TEXT, UserID text, Status integer,
    PRIMARY KEY ('ACode', 'UserID')
);

-- Survey tasks (Task). Deadline = epoch ms.
CREATE TABLE tab_task (
    ID TEXT NOT NULL, Name TEXT NOT NULL, HeritageCode TEXT, UserID TEXT, Status INTEGER, WorkType TEXT,
    Deadline real, Reason TEXT,
    PRIMARY KEY ('ID')
);

-- Survey records (Survey). Date is epoch ms and must stay integer: it is read with Long.parseLong(getString()).
-- Status 0 waiting, 1 draft, +444 when submitted.
CREATE TABLE tab_survey (
    ID text NOT NULL, Name text, Content text, Date integer, Status integer, UserID text, HeritageCode text,
    IndexCode text, Lat real, Lon real, GroupID TEXT, ContrastSurveyID TEXT, TaskID TEXT DEFAULT '', IndexVersion text,
    PRIMARY KEY (ID)
);

-- Photos, videos and folders of a survey (SurveyResource). Status 0 not uploaded, 1 uploaded.
CREATE TABLE tab_survey_resources (
    ID text NOT NULL, SurveyID text, Name text, Type integer, Size integer, Path text, Status integer, Time real,
    GroupID TEXT, Url TEXT,
    PRIMARY KEY (ID)
);

-- Survey indicators (SurveyIndex): level 1 groups, level 2 items under ParentCode.
CREATE TABLE tab_survey_index (
    Code TEXT NOT NULL, Type TEXT, Name TEXT, ParentCode TEXT, Sort integer, Level integer,
    PRIMARY KEY ('Code')
);
INSERT INTO tab_survey_index VALUES
    ('0_1', '1', '遗产本体', '0', 1, 1),
    ('0_1_1', '1', '本体病害', '0_1', 1, 2),
    ('0_1_2', '1', '本体改变', '0_1', 2, 2),
    ('0_2', '1', '遗产环境', '0', 2, 1),
    ('0_2_1', '1', '自然环境', '0_2', 1, 2),
    ('0_2_2', '1', '建设控制', '0_2', 2, 2),
    ('0_2_3', '1', '其他情况', '0_2', 3, 2),
    ('A', '2', '日常巡查', '', 1, 1),
    ('A_16', '2', '安全隐患', 'A', 1, 2),
    ('A_17', '2', '一般记录', 'A', 2, 2);

-- Indicator systems (SurveyIndexType), chosen in IndexTypeActivity (KEY_INDEX_TYPE, default "1").
CREATE TABLE tab_survey_index_type (
    Type TEXT, Name TEXT, DefaultIndex TEXT,
    PRIMARY KEY (TYPE)
);
INSERT INTO tab_survey_index_type VALUES
    ('1', '遗产监测指标', '0_2_3'),
    ('2', '日常巡查指标', 'A_17');

-- Expert evaluations (Evaluation, EvalScore, EvalData, EvalAttachment).
CREATE TABLE tab_evaluation (
    ID text NOT NULL, HeritageCode text, UserID text, HeritageName text, EditTime integer, Status integer,
    Score real, IndexVersion text,
    PRIMARY KEY (ID)
);
CREATE TABLE tab_eval_score (
    ID text NOT NULL, IndexCode text, EvalID text, Score real,
    PRIMARY KEY (ID)
);
CREATE TABLE tab_eval_data (
    ID text NOT NULL, EvalID text, IndexCode text, Value integer,
    PRIMARY KEY (ID)
);
-- Type 0 photo, 1 video, 2 note (text in Path).
CREATE TABLE tab_eval_attachment (
    ID text NOT NULL, Name text, Type integer, Size integer, Path text, EvalID text, EvalScoreID text,
    IndexCode text, HeritageCode text, Status integer, Time real,
    PRIMARY KEY (ID)
);

-- Warnings and news (Warning). Type 0 news, 1 and 2 overdue reports.
CREATE TABLE tab_warning (
    ID text NOT NULL, Name text, Content text, HeritageCode text, HeritageName text, Source text, Date real,
    Url TEXT, Type integer, Status integer, Level integer,
    PRIMARY KEY (ID)
);

-- Pre-evaluation data from the server (PreEvalScore, PreEvalData: Type 0 base values, 1 selected values).
CREATE TABLE tab_pre_eval_score (
    ID text NOT NULL, IndexCode text, EvalID text, Score real, Type integer, HeritageCode text, Desc text,
    PRIMARY KEY (ID)
);
CREATE TABLE tab_pre_eval_data (
    ID text NOT NULL, EvalID text, IndexCode text, Value text, Type integer, HeritageCode text,
    PRIMARY KEY (ID)
);

-- Evaluation index system. Nothing in the app writes these tables: they ship here.
-- Levels 1-2 (EvalIndex) and 3 (ScoredEvalIndex) per IndexVersion; ScoreRule "Sum", "Deduct" or "Form:...".
-- Codes ending in "_gc" belong to the Grand Canal (11033) only. For 11033 the last row of levels 1, 2 and 3 is dropped.
CREATE TABLE tab_index_version (IndexVersion text, IndexSubVersion text, IndexVersionName Text);
INSERT INTO tab_index_version VALUES ('1', '0', '2024版');

CREATE TABLE tab_eval_index_1 (
    Code text NOT NULL, IndexName text, Score real, ParentCode text, Level integer, Sort integer, Type integer,
    ScoreRule text, IndexVersion text,
    PRIMARY KEY (Code, IndexVersion)
);
INSERT INTO tab_eval_index_1 VALUES
    ('1_1', '保护管理', 20, 'total', 1, 1, 1, 'Sum', '1'),
    ('1_2', '遗产本体', 20, 'total', 1, 2, 1, 'Sum', '1'),
    ('1_gc', '运河管理', 10, 'total', 1, 3, 1, 'Sum', '1');
CREATE TABLE tab_eval_index_2 (
    Code text NOT NULL, IndexName text, Score real, ParentCode text, Level integer, Sort integer, Type integer,
    ScoreRule text, IndexVersion text,
    PRIMARY KEY (Code, IndexVersion)
);
INSERT INTO tab_eval_index_2 VALUES
    ('1_1_1', '机构与规划', 20, '1_1', 2, 1, 1, 'Sum', '1'),
    ('1_2_1', '本体保存', 20, '1_2', 2, 1, 1, 'Sum', '1'),
    ('1_gc_1', '航运管理', 10, '1_gc', 2, 1, 1, 'Sum', '1');
CREATE TABLE tab_eval_index_3 (
    Code text NOT NULL, IndexName text, Score real, MinScore real, MaxScore real, MinGCScore real, MaxGCScore real,
    ParentCode text, Level integer, Sort integer, Type integer, EvalIntroduction text, EvalRule text, Law text,
    Files text, ScoreRule text, IsNotGCIndex integer, IndexVersion text,
    PRIMARY KEY (Code, IndexVersion)
);
INSERT INTO tab_eval_index_3 VALUES
    ('1_1_1_1', '保护机构与规划', 10, 0, 10, 0, 10, '1_1_1', 3, 1, 1, '是否设立保护机构、规划是否执行',
        '设立机构得5分，规划执行情况最高5分', '《文物保护法》', '', 'Sum', 0, '1'),
    ('1_1_1_2', '日常巡查', 10, 0, 10, 0, 10, '1_1_1', 3, 4, 1, '是否开展日常巡查及记录情况',
        '开展巡查得4分，记录完整程度最高5分', '', '', 'Sum', 0, '1'),
    ('1_2_1_1', '病害与处置', 10, 0, 10, 0, 10, '1_2_1', 3, 2, 1, '本体病害的程度与处置情况',
        '满分10分，按病害程度扣分', '《文物保护法》', '', 'Deduct', 0, '1'),
    ('1_gc_1_1', '航运影响', 10, 0, 0, 0, 10, '1_gc_1', 3, 3, 1, '航运对遗产的影响', '无影响得10分', '', '', 'Sum', 0, '1');

-- Level 4 inputs (EvalIndexDetail). ScoreType Y/N ("no|yes" scores), SMILE/CRY ("1|2|3|4|5"), OPTION ("a|b|c" with Option
-- "x,y,z"). InputRule fills the value from pre-evaluation data: EQUAL:code, BoolEXP:cond?t:f, FORM:A/B?t|s:...
-- VisibilityType >= 2 with VisibilityRule "code<n?hidden:disabled" or "code,x?hidden:disabled" hides or disables the input.
CREATE TABLE tab_eval_index_4 (
    Code text NOT NULL, ParentCode text, IndexName text, Sort integer, ScoreType text, ScoreRule text,
    VisibilityType integer, VisibilityRule text, Option text, InputRule text,
    PRIMARY KEY (Code)
);
INSERT INTO tab_eval_index_4 VALUES
    ('1_1_1_1_1', '1_1_1_1', '是否设立专门保护机构', 1, 'Y/N', '0|5', 0, '', '', 'EQUAL:JG01'),
    ('1_1_1_1_2', '1_1_1_1', '保护规划执行情况', 2, 'SMILE', '1|2|3|4|5', 0, '', '', ''),
    ('1_2_1_1_1', '1_2_1_1', '病害程度', 1, 'OPTION', '0|-3|-6', 0, '', '无,轻微,严重', 'EQUAL:BH01'),
    ('1_2_1_1_2', '1_2_1_1', '病害是否已处置', 2, 'Y/N', '-4|0', 2, '1_2_1_1_1<1?2:1', '', 'BoolEXP:CZ01>0?1:0'),
    ('1_gc_1_1_1', '1_gc_1_1', '航运是否影响遗产', 1, 'Y/N', '10|0', 0, '', '', ''),
    ('1_1_1_2_1', '1_1_1_2', '是否开展日常巡查', 1, 'Y/N', '0|4', 1, '', '', ''),
    ('1_1_1_2_2', '1_1_1_2', '巡查记录完整程度', 2, 'SMILE', '1|2|3|4|5', 2, '1_1_1_2_1<1?2:1', '', '');

-- Pre-evaluation inputs shown beside a level-3 index (EvalItem, EvalPopup). Unit must not be NULL.
-- InputType YESNO, TEXT, OPTION, NUMBER or INTEGER.
CREATE TABLE tab_eval_item (
    Code text NOT NULL, IndexName text, InputType text, ParentCode text, Type integer, Unit text NOT NULL DEFAULT '',
    IsHeader integer, Option text, Sort integer,
    PRIMARY KEY (Code)
);
INSERT INTO tab_eval_item VALUES
    ('JG01', '是否设立专门保护机构', 'YESNO', '1_1_1_1', 0, '', 0, '是,否', 1),
    ('BH01', '本体病害程度', 'OPTION', '1_2_1_1', 0, '', 0, '无,轻微,严重', 1),
    ('CZ01', '已处置病害数量', 'INTEGER', '1_2_1_1', 0, '处', 0, '', 2);

-- Expert scores and their attachments (ExpertEvalScore, ScoreAttachment); read only.
CREATE TABLE tab_expert_eval_score (
    ID text NOT NULL, Desc text, Score real,
    PRIMARY KEY (ID)
);
CREATE TABLE tab_expert_eval_score_attachment (
    ScoreID text, Name text, Path text, Type integer, Status integer
);

CREATE TABLE tab_heritage_survey_update_time (
    HCode text not null, time real,
    PRIMARY KEY ('HCode')
);
