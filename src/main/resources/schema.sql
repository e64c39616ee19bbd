-- 消息推送读取的待办任务表（由业务服务写入；服务启动时建表）
CREATE TABLE IF NOT EXISTS flow_task (
    task_id   BIGINT       NOT NULL,            -- 任务编号（实例内）
    user_id   INT          NOT NULL,            -- 接收用户
    inst_id   VARCHAR(64)  NOT NULL,            -- 流程实例
    flow_id   INT,                              -- 流程
    tach_id   INT,                              -- 环节
    title     VARCHAR(255),                     -- 标题
    stat      INT          NOT NULL DEFAULT 1,  -- 1 待办，2 已办
    recv_time DATETIME,                         -- 接收时间
    PRIMARY KEY (inst_id, task_id, user_id)
);
