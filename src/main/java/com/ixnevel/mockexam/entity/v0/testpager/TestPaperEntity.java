package com.ixnevel.mockexam.entity.v0.testpager;

import java.util.List;

/**
 * One node of an old-format paper, filled by TestPaperParser (the JSON key of each field is in
 * its comment). The fields under "派生字段" have no key: TestPaperBuilder sets them when it
 * flattens the paper.
 */
public class TestPaperEntity {

    public String id;
    public String created;
    public int supid;
    public int level;
    public String pid;
    /** pager_id */
    public String pagerId;
    public int category;
    /** module_id */
    public int moduleId;
    /** area_type */
    public int areaType;
    /** is_pager */
    public int isPager;
    /** page_flag */
    public int pageFlag;
    public String flag;
    public String astring;
    public String sense;
    /** sound_eng_pieces */
    public String soundEngPieces;
    /** sound_eng */
    public String soundEng;
    public String pic;
    /** answer, when it is an array */
    public List<AnswersEntity> answero;
    /** answer, when it is a plain value */
    public String answer;
    public String score;
    public String explained;
    /** stitle_type */
    public int stitleType;
    /** skey_point, when it is an array */
    public List<AnswersEntity> skeyPoints;
    /** skey_point, when it is a plain value */
    public String skeyPoint;
    /** wait_time */
    public double waitTime;
    /** answer_time */
    public double answerTime;
    /** speriod_time */
    public String speriodTime;
    public int playnumber;
    public double playtime;
    public int display;
    /** eng_url */
    public String engUrl;
    /** sound_eng_url */
    public String soundEngUrl;
    /** eng_pieces_url */
    public String engPiecesUrl;
    /** engine_text */
    public String engineText;
    /** pic_url */
    public String picUrl;
    public String answerStr;
    /** category_flag */
    public int categoryFlag;
    public List<TestPaperEntity> child;
    /** prepare_load_list */
    public PrepareLoadListEntity prepareLoadList;
    public PagerEntity pager;

    // 派生字段
    public TestPaperEntity description;
    public TestPaperEntity sectionStr;
    public List<TestPaperEntity> describeChilds;
    public List<TestPaperEntity> promptChilds;
    public TestPaperEntity bigQuestion;
    public TestPaperEntity bigQuestionDes;
    public TestPaperEntity bigQuestionDes2;
    public List<TestPaperEntity> questionDesFor161;
    public TestPaperEntity dialogueFor171;
    public List<TestPaperEntity> questionFor171;
    public List<TestPaperEntity> questionFor173;
    public TestPaperEntity promptFor174;
    public TestPaperEntity originalFor174;
    public TestPaperEntity questionFor174;

    public TestPaperEntity() {
    }
}
