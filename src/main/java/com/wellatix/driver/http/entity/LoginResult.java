package com.wellatix.driver.http.entity;

import com.wellatix.driver.ui.my.entity.LoginEntity;

/**
 * The logged-in user saved under "User". It is the same entry as LoginEntity, read under this
 * name, so it parses with LoginEntity's keys.
 */
public class LoginResult extends LoginEntity {
}
