package com.fennoria.hongfuhome.entity.result;

/**
 * 福娃购买记录 (the same userMemberList reply as UserMember)
 */
public class BuyRecordFuWa extends UserMember {
}
