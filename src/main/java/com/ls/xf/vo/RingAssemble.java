/*
 * Holds one response as a tree of plain values four levels deep. A RingAssemble carries a status
 * code, descriptions, a total count and one Data. The Data carries identity fields and a list of
 * Cols. Each Cols carries its own text fields, a list of ColsInfo and a list of Wks entries. Each
 * level only stores and returns what its setters are given. Each toString folds in the toString of
 * its children, so printing the root dumps the whole tree. Every nested class is a non-static
 * inner class, so creating one needs an instance of the class around it.
 */
package com.ls.xf.vo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import telvarex.app.ringagent.FieldOption;

@Keep
public class RingAssemble implements Serializable {

    private String retcode;
    private String retdesc;
    private String desc;
    /**
     * total is a primitive int, so it reads 0 until setTotal is called, while every String field
     * reads null until set.
     */
    private int total;
    private String more;
    private String px;
    /**
     * A single Data object, not a list; it stays null until setData is called.
     */
    private Data data;

    /**
     * Builds a one-line dump with each String in single quotes, so an unset String prints as
     * 'null' in quotes, while an unset data prints as data=null. data is expanded through
     * Data.toString, which recurses into every Cols, ColsInfo and Wks, so a large tree gives a
     * long string.
     */
    @Override
    public String toString() {
        return "RingCategoryList{" +
                "retcode='" + retcode + '\'' +
                ", retdesc='" + retdesc + '\'' +
                ", desc='" + desc + '\'' +
                ", total=" + total +
                ", more='" + more + '\'' +
                ", px='" + px + '\'' +
                ", data=" + data +
                '}';
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetdesc(String retdesc) {
        this.retdesc = retdesc;
    }

    public String getRetdesc() {
        return retdesc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getMore() {
        return more;
    }

    public void setPx(String px) {
        this.px = px;
    }

    public String getPx() {
        return px;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to the RingAssemble it was
     * created from, written as assemble.new Data(). That reference is serialized with it, so
     * writing out a Data also writes out its enclosing RingAssemble.
     */
    @Keep
    public class Data  implements Serializable{

        private String id;
        private String type;
        private String name;
        /**
         * The list of Cols entries; it is null until set, so callers that loop over getCols must
         * handle null.
         */
        private ArrayList<Cols> cols;

        @Override
        public String toString() {
            return "Data{" +
                    "id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", cols=" + cols +
                    '}';
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Stores the caller's list itself rather than a copy, so later edits to that list, or to
         * the list returned by getCols, change this Data.
         */
        public void setCols(ArrayList<Cols> cols) {
            this.cols = cols;
        }

        public ArrayList<Cols> getCols() {
            return cols;
        }

        /**
         * Inner class of Data, so each Cols holds its Data, which in turn holds its RingAssemble,
         * and a Cols can only be created through a Data instance.
         */
        @Keep
        public class Cols  implements Serializable{

            private String id;
            private String type;
            private String name;
            /**
             * This cols holds ColsInfo, not Cols, despite sharing its name with Data.cols. Each
             * ColsInfo repeats id, type, name, intro, simg and targetid but has no list of its
             * own, so the nesting stops there.
             */
            private ArrayList<ColsInfo> cols;
            private String desc;
            private String intro;
            private String simg;
            private String detimg;
            private String targetid;
            /**
             * wks is the only field in the whole tree marked with FieldOption.
             */
            @FieldOption(mode = "no_init")
            private ArrayList<Wks> wks;

            /**
             * Both child lists are expanded through ArrayList.toString, which prints the elements
             * in brackets using each element's toString, or prints null when the list is unset.
             */
            @Override
            public String toString() {
                return "Cols{" +
                        "id='" + id + '\'' +
                        ", type='" + type + '\'' +
                        ", name='" + name + '\'' +
                        ", cols=" + cols +
                        ", desc='" + desc + '\'' +
                        ", intro='" + intro + '\'' +
                        ", simg='" + simg + '\'' +
                        ", detimg='" + detimg + '\'' +
                        ", targetid='" + targetid + '\'' +
                        ", wks=" + wks +
                        '}';
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            /**
             * Keeps the given list by reference, as setWks does too, so changes made through
             * either reference are shared.
             */
            public void setCols(ArrayList<ColsInfo> cols) {
                this.cols = cols;
            }

            public ArrayList<ColsInfo> getCols() {
                return cols;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getSimg() {
                return simg;
            }

            public void setSimg(String simg) {
                this.simg = simg;
            }

            public String getDetimg() {
                return detimg;
            }

            public void setDetimg(String detimg) {
                this.detimg = detimg;
            }

            public String getTargetid() {
                return targetid;
            }

            public void setTargetid(String targetid) {
                this.targetid = targetid;
            }

            public ArrayList<Wks> getWks() {
                return wks;
            }

            public void setWks(ArrayList<Wks> wks) {
                this.wks = wks;
            }

            /**
             * Sits four levels deep: each Wks holds its Cols, which holds its Data, which holds
             * its RingAssemble. Serializing a single Wks therefore writes out that whole chain.
             */
            @Keep
            public class Wks implements Serializable {

                private String id;
                private String title;
                private String audiourl;
                private String singer;
                /**
                 * duration, listencount and mp3sz are kept as Strings, so any arithmetic on them
                 * needs the caller to parse them and to cope with null or non-numeric text.
                 */
                private String duration;
                private String listencount;
                private String aword;
                private String icon;
                private String mp3sz;
                private String tfns;
                private String imgurl;

                /**
                 * Quotes every field, so unset values appear as 'null'.
                 */
                @Override
                public String toString() {
                    return "Wks{" +
                            "id='" + id + '\'' +
                            ", title='" + title + '\'' +
                            ", audiourl='" + audiourl + '\'' +
                            ", singer='" + singer + '\'' +
                            ", duration='" + duration + '\'' +
                            ", listencount='" + listencount + '\'' +
                            ", aword='" + aword + '\'' +
                            ", icon='" + icon + '\'' +
                            ", mp3sz='" + mp3sz + '\'' +
                            ", tfns='" + tfns + '\'' +
                            ", imgurl='" + imgurl + '\'' +
                            '}';
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getTitle() {
                    return title;
                }

                public void setAudiourl(String audiourl) {
                    this.audiourl = audiourl;
                }

                public String getAudiourl() {
                    return audiourl;
                }

                public void setSinger(String singer) {
                    this.singer = singer;
                }

                public String getSinger() {
                    return singer;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public String getDuration() {
                    return duration;
                }

                public void setListencount(String listencount) {
                    this.listencount = listencount;
                }

                public String getListencount() {
                    return listencount;
                }

                public void setAword(String aword) {
                    this.aword = aword;
                }

                public String getAword() {
                    return aword;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIcon() {
                    return icon;
                }

                public void setMp3sz(String mp3sz) {
                    this.mp3sz = mp3sz;
                }

                public String getMp3sz() {
                    return mp3sz;
                }

                public void setTfns(String tfns) {
                    this.tfns = tfns;
                }

                public String getTfns() {
                    return tfns;
                }

                public void setImgurl(String imgurl) {
                    this.imgurl = imgurl;
                }

                public String getImgurl() {
                    return imgurl;
                }
            }

            /**
             * Has no list field, so like Wks it is a leaf of the tree. It is an inner class of
             * Cols, so each instance is tied to one Cols.
             */
            @Keep
            public class ColsInfo implements  Serializable{

                private String id;
                private String type;
                private String name;
                private String intro;
                private String simg;
                private String targetid;
                @Override
                public String toString() {
                    return "ColsInfo{" +
                            "id='" + id + '\'' +
                            ", type='" + type + '\'' +
                            ", name='" + name + '\'' +
                            ", intro='" + intro + '\'' +
                            ", simg='" + simg + '\'' +
                            ", targetid='" + targetid + '\'' +
                            '}';
                }
                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getType() {
                    return type;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }

                public void setIntro(String intro) {
                    this.intro = intro;
                }

                public String getIntro() {
                    return intro;
                }

                public void setSimg(String simg) {
                    this.simg = simg;
                }

                public String getSimg() {
                    return simg;
                }

                public void setTargetid(String targetid) {
                    this.targetid = targetid;
                }

                public String getTargetid() {
                    return targetid;
                }
            }
        }
    }
}
