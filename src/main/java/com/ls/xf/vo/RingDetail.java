/*
 * A serializable holder for one answer page, a list of Data entries each holding six text fields.
 * It has only getters, so its fields stay null unless something writes them directly.
 */
package com.ls.xf.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of rings as the catalogue server answers it (a column's rings or a keyword's).
 */
public class RingDetail implements Serializable {
    /**
     * Returned as is, so it may be null when no list was set.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Also serializable, so a whole RingDetail, list included, can be serialized; DownloadListener
     * reads its title.
     */
    public static class Data implements Serializable {
        private String id;
        private String title;
        private String singer;
        /**
         * Kept as text like every field here; nothing is parsed into numbers.
         */
        private String duration;
        private String listencount;
        private String audiourl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSinger() {
            return singer;
        }

        public String getDuration() {
            return duration;
        }

        public String getListencount() {
            return listencount;
        }

        public String getAudiourl() {
            return audiourl;
        }

        /**
         * Lists all six fields for logs; a null field prints as 'null'.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", singer='" + singer + '\'' +
                    ", duration='" + duration + '\'' +
                    ", listencount='" + listencount + '\'' +
                    ", audiourl='" + audiourl + '\'' +
                    '}';
        }
    }
}
