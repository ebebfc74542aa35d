/*
 * How a user signed up; User parses "log_reg_type" into it.
 */
package com.velvatro.dotodo.essentials.entity.enums;

public enum LogRegType {
    Email,
    Facebook
}
