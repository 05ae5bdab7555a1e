package com.obdatix.customer.me.entity;

/** Sign-up history statistics (no page shows them). */
public class UserApplyStatisticBean {
}
