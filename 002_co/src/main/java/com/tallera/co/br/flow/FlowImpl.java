/*
 * Gives a SwapBase subclass that fulfils the KqcoFlow contract; each of its nine overrides, from
 * getInfoByFlowSend to callEvent, has an empty body, so calling any of them returns at once with
 * no state changed.
 */
package com.tallera.co.br.flow;

import com.tallera.co.br.intf.SwapBase;

public class FlowImpl extends SwapBase implements KqcoFlow
{
    //获得流程流程信息
    @Override
    public void getInfoByFlowSend()
    {

    }

    //  流程流转发送
    @Override
    public void flowSend()
    {

    }
    //获得流程流程信息
    @Override
    public void getInfoByFlowBack()
    {

    }

    //  流程流转退回
    @Override
    public void flowBack()
    {

    }

    //获得流程流程信息
    @Override
    public void getInfoByFlowMend()
    {

    }

    //  流程流转补录
    @Override
    public void
    flowMend()
    {

    }

    //获得流程流程信息
    @Override
    public void getInfoByTachSend()
    {

    }

    //  流程通道发送
    @Override
    public void tachSend()
    {

    }

	@Override
	public void callEvent() {
		
	}
}
