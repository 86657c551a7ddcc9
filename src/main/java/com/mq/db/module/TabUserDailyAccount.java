package com.mq.db.module;

/**
 * Per-user daily account row that adds its own fields to those inherited from
 * TabUserDailyAccountKey. It is not declared Serializable itself.
 */
public class TabUserDailyAccount extends TabUserDailyAccountKey{
	private String accountId;//用户主键
    /**
     * Sign carries direction: a spending of 5 is stored as -5.0 and an income of 5 as 5.0, so a
     * day's rows can be summed straight into a balance. Float gives single precision only.
     */
    private Float amount;//金额，支出为负，收入为正
    /**
     * The same six review counters as TabUserCredit, with s for reviews given and g for reviews
     * received. They are boxed, so each stays null until it is set.
     */
    private Integer sgood;//主动好评
    private Integer smiddle;//主动中评
    private Integer sbad;//主动差评
    private Integer ggood;//被动好评
    private Integer gmiddle;//被动中评
    private Integer gbad;//被动差评
	

    /**
     * 用户主键
     * @return the accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 用户主键
     * @param accountId the accountId to set
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 金额，支出为负，收入为正
     * @return the amount
     */
    public Float getAmount() {
        return amount;
    }

    /**
     * 金额，支出为负，收入为正
     * @param amount the amount to set
     */
    public void setAmount(Float amount) {
        this.amount = amount;
    }

    /**
     * 主动好评
     * @return the sgood
     */
    public Integer getSgood() {
        return sgood;
    }

    /**
     * 主动好评
     * @param sgood the sgood to set
     */
    public void setSgood(Integer sgood) {
        this.sgood = sgood;
    }

    /**
     * 主动中评
     * @return the smiddle
     */
    public Integer getSmiddle() {
        return smiddle;
    }

    /**
     * 主动中评
     * @param smiddle the smiddle to set
     */
    public void setSmiddle(Integer smiddle) {
        this.smiddle = smiddle;
    }

    /**
     * 主动差评
     * @return the sbad
     */
    public Integer getSbad() {
        return sbad;
    }

    /**
     * 主动差评
     * @param sbad the sbad to set
     */
    public void setSbad(Integer sbad) {
        this.sbad = sbad;
    }

    /**
     * 被动好评
     * @return the ggood
     */
    public Integer getGgood() {
        return ggood;
    }

    /**
     * 被动好评
     * @param ggood the ggood to set
     */
    public void setGgood(Integer ggood) {
        this.ggood = ggood;
    }

    /**
     * 被动中评
     * @return the gmiddle
     */
    public Integer getGmiddle() {
        return gmiddle;
    }

    /**
     * 被动中评
     * @param gmiddle the gmiddle to set
     */
    public void setGmiddle(Integer gmiddle) {
        this.gmiddle = gmiddle;
    }

    /**
     * 被动差评
     * @return the gbad
     */
    public Integer getGbad() {
        return gbad;
    }

    /**
     * 被动差评
     * @param gbad the gbad to set
     */
    public void setGbad(Integer gbad) {
        this.gbad = gbad;
    }

}
