package com.sk.weichat.ui.main.chat88;

import com.sk.weichat.ui.servicetb.bean.NewServiceBean;

/**
 * One section of the shop page: its name and its entries (DataDTO), each a web page with an icon,
 * as a section of the service centre.
 */
public class Chat88Bean extends NewServiceBean {
}
