/*
 * Rank entry data: image url, name, rank, total points and user id, all strings defaulting to "".
 * It is the type passed to InterfaceCallbackSdkRankUser.onSuccessSdk.
 */
package com.sdk.ifn.r.simplead;

public class BoilerplateResponseRank {

    public BoilerplateResponseRank self;

    public String errorCode = "";
    public String raw = "";
    public String img_url = "";

    public String name = "";

    public String myrank = "";

    public String total_poin = "";

    public String id_user = "";


    public static BoilerplateResponseRank init()
    {
        BoilerplateResponseRank o =new BoilerplateResponseRank();

        o.self = o;

        return o;
    }

    public BoilerplateResponseRank setRespose(String raw)
    {
        this.raw = raw;

        return this;
    }


}
