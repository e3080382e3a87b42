package com.pelrilix.uk.Wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of get_invitation_list. Field names are the JSON keys.
 */
public class InvitationWrapper {

    private String status = "";
    private String message = "";
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One dealer invitation: dealer name, invitation code and dealer logo.
     */
    public static class DataBean {
        private String name = "";
        private String invitation_code = "";
        private String image_name = "";

        public String getName() {
            return name;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public String getImage_name() {
            return image_name;
        }
    }
}
