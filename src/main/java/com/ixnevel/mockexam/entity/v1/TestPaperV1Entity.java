package com.ixnevel.mockexam.entity.v1;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A new-format paper as the server sends it (status 1000 = success). The fields are named like
 * their JSON keys.
 */
public class TestPaperV1Entity {

    private int status;
    private DataBean data;

    /**
     * Null when json is empty or not a paper.
     */
    public static TestPaperV1Entity objectFromData(String json) {
        try {
            return new Gson().fromJson(json, TestPaperV1Entity.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The paper's pages, each a list of items. */
        private List<List<PaperPageListBean>> paper_page_list;
        private PaperDetailDataBean paper_detail_data;
        private PrepareLoadListBean prepare_load_list;

        public List<List<PaperPageListBean>> getPaper_page_list() {
            return paper_page_list;
        }

        public PaperDetailDataBean getPaper_detail_data() {
            return paper_detail_data;
        }

        public PrepareLoadListBean getPrepare_load_list() {
            return prepare_load_list;
        }

        public static class PaperDetailDataBean {

            private String id;

            public String getId() {
                return id;
            }
        }

        public static class PrepareLoadListBean {

            /** Audio to download before the exam starts. */
            private List<String> sound_eng_urls;

            public List<String> getSound_eng_urls() {
                return sound_eng_urls;
            }
        }

        /**
         * One item of a page. stitle_type "3" is a question to answer; is_audio 1 records the
         * answer for evaluation by engine_param. order_time names the steps in their order
         * ("wait_time", "play_time", "answer_time"); the times are seconds as text. Items are
         * compared by identity.
         */
        public static class PaperPageListBean {

            private String id;
            private String stitle_type;
            private String display;
            private List<SelectedBean> selected;
            private String qname;
            private String pic;
            private String title;
            private String flag;
            private String flag_manually;
            private String flag_auto;
            private int is_audio;
            private List<String> order_time;
            private String wait_time;
            private String answer_time;
            private String playtime;
            private String playnumber;
            private String audio_url;
            private String category;
            private String engine_param;
            /** Plain text, or a JSON array of texts or of text lists, as text. */
            private String engine_text;
            private List<String> skey_point_arr;

            public String getId() {
                return id;
            }

            public String getStitle_type() {
                return stitle_type;
            }

            public String getDisplay() {
                return display;
            }

            public List<SelectedBean> getSelected() {
                return selected;
            }

            public String getQname() {
                return qname;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getFlag() {
                return flag;
            }

            public String getFlag_manually() {
                return flag_manually;
            }

            public String getFlag_auto() {
                return flag_auto;
            }

            public int getIs_audio() {
                return is_audio;
            }

            public List<String> getOrder_time() {
                return order_time;
            }

            public String getWait_time() {
                return wait_time;
            }

            public String getAnswer_time() {
                return answer_time;
            }

            public String getPlaytime() {
                return playtime;
            }

            public String getPlaynumber() {
                return playnumber;
            }

            public String getAudio_url() {
                return audio_url;
            }

            public String getCategory() {
                return category;
            }

            public String getEngine_param() {
                return engine_param;
            }

            public String getEngine_text() {
                return engine_text;
            }

            public List<String> getSkey_point_arr() {
                return skey_point_arr;
            }

            /**
             * engine_text as a list of texts, e.g. ["a","b"]; null when it is not that shape.
             */
            public List<String> getEngineTextStr() {
                return parseEngineText(new TypeToken<List<String>>() {});
            }

            /**
             * engine_text as a list of text lists, e.g. [["a","b"],["c"]]; null when it is not that
             * shape.
             */
            public List<List<String>> getEngineTextArr() {
                return parseEngineText(new TypeToken<List<List<String>>>() {});
            }

            private <T> T parseEngineText(TypeToken<T> type) {
                try {
                    return new Gson().fromJson(engine_text, type.getType());
                } catch (JsonParseException e) {
                    return null;
                }
            }

            public static class SelectedBean {

                private String q_id;
                private String flag;
                private String pic;
                private String title;

                public String getQ_id() {
                    return q_id;
                }

                public String getFlag() {
                    return flag;
                }

                public String getPic() {
                    return pic;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
