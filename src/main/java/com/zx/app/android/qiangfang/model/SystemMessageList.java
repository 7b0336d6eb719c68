/*
 * Carries one page of system message items along with is_next_page, which is 1 when a further page
 * exists and 0 when it does not. The list stays null until it is set.
 */
package com.zx.app.android.qiangfang.model;

import java.util.List;

public class SystemMessageList {
    private List<SystemMessageInfo> system_message_list;
    private int is_next_page;//是否有下一页(1是，0否)

    public List<SystemMessageInfo> getSystem_message_list() {
        return system_message_list;
    }

    public void setSystem_message_list(List<SystemMessageInfo> system_message_list) {
        this.system_message_list = system_message_list;
    }

    public int getIs_next_page() {
        return is_next_page;
    }

    public void setIs_next_page(int is_next_page) {
        this.is_next_page = is_next_page;
    }
}
