package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * Result holding one FAQ block, made up of a title and a list of text entries.
 */
public class FAQResponseBean extends BaseResult {

    private FAQListBean fq;

    public  FAQListBean getFq() {
        return fq;
    }

    public void setFq(FAQListBean fq) {
        this.fq = fq;
    }

    /**
     * Static, so it can be created without an enclosing FAQResponseBean.
     */
    public static  class  FAQListBean{

        private List<TextSimpleBean> faq;
        private String title;
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
        public List<TextSimpleBean> getFaq() {
            return faq;
        }

        public void setFaq(List<TextSimpleBean> faq) {
            this.faq = faq;
        }
    }
}
