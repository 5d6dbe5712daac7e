package com.milavan.bgx.login.ui;

/**
 * The answer's JSON text: {"employee_dto": [{"employee_id", "work_status_str"}, ...]}.
 */
public class AccountListResponse {
    public String content;
}
