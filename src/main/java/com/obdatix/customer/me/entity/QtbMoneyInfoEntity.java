package com.obdatix.customer.me.entity;

/** The user's wallet. */
public class QtbMoneyInfoEntity {
  private RewardWalletVO rewardWalletVO;

  public RewardWalletVO getRewardWalletVO() {
    return rewardWalletVO;
  }

  /** The reward wallet: its balance as text, e.g. "12.50". */
  public static class RewardWalletVO {
    private String money;

    public String getMoney() {
      return money;
    }
  }
}
