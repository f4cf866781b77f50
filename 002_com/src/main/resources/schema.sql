CREATE TABLE IF NOT EXISTS p_user (
    user_no     VARCHAR(64) PRIMARY KEY,
    user_name   VARCHAR(128),
    create_time TIMESTAMP,
    org_no      VARCHAR(64),
    dept_no     VARCHAR(64),
    state       VARCHAR(8),
    phone       VARCHAR(32),
    cert_code   VARCHAR(64),
    type        VARCHAR(16),
    remark      VARCHAR(256),
    job_number  VARCHAR(64),
    password    VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS p_dept (
    dept_no   VARCHAR(64) PRIMARY KEY,
    dept_name VARCHAR(128),
    state     VARCHAR(8),
    remark    VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS p_org (
    org_no         VARCHAR(64) PRIMARY KEY,
    org_name       VARCHAR(128),
    org_short_name VARCHAR(64),
    address        VARCHAR(256),
    super_org_no   VARCHAR(64),
    type           VARCHAR(16),
    state          VARCHAR(8),
    remark         VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS p_param (
    param_key   VARCHAR(64) PRIMARY KEY,
    param_value VARCHAR(256),
    remark      VARCHAR(256)
);
