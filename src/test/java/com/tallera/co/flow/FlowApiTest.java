package com.tallera.co.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.tallera.co.PlatformSupport;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.flow.api.FlowApi;
import com.tallera.co.flow.command.Event;
import com.tallera.co.flow.ext.KqcoFlowData;
import com.tallera.co.flow.ext.KqcoFlowDataImpl;
import com.tallera.co.flow.ext.KqcoFlowLink;

import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J19–J23: the request each FlowApi call sends, and the stand-in state that sends and messages share. */
class FlowApiTest {

    /**
     * The head that setSession("trace-1", 3, 77, 2) produces; calls that build their own state,
     * such as callEvent, are checked outside expect.
     */
    private static final String HEAD = "[trace-1].[3.0.77.0.0.0.0.2].";
    private KqcoFlow flow;

    @BeforeEach
    void session() throws Exception {
        PlatformSupport.initCore();
        flow = FlowApi.getKqcoFlow("trace-1", 3, 77, 2);
    }

    /** each row: the call, then the request text after the session head */
    private static void expect(Object... rows) {
        // rows alternates call and text, so it must have an even length or rows[i + 1] runs past
        // the end.
        for (int i = 0; i < rows.length; i += 2) {
            @SuppressWarnings("unchecked")
            SwapData sd = (SwapData) ((Supplier<RespData>) rows[i]).get();
            assertEquals(0, sd.getRespCode(), sd.getRespString());
            assertEquals(HEAD + rows[i + 1], sd.request);
        }
    }

    @Test
    void j19StartEventsFlowsFormsAndLookups() {
        // Arguments are formatted per call: some bare, as TestCommit(12), some quoted, as
        // FlowTest('OA'). An optional last argument joins the list, as in FlowTest('OA',1).
        // setFavoFlow's argument already carries its parentheses. checkForm puts its second
        // argument first, FlowForm(I1,FM), and drops the third.
        expect((Supplier<RespData>) () -> flow.start(3, "12"), "TestCommit(12)",
                (Supplier<RespData>) () -> flow.getCommonFlow(3), "GetCommFlow()",
                (Supplier<RespData>) () -> flow.setFavoFlow(3, "(12,1)"), "SetFavoFlow(12,1)",
                (Supplier<RespData>) () -> flow.getFavoFlow(3), "GetFavoFlow()",
                (Supplier<RespData>) () -> flow.getFlowList("OA"), "FlowTest('OA')",
                (Supplier<RespData>) () -> flow.getFlowList("OA", "1"), "FlowTest('OA',1)",
                (Supplier<RespData>) () -> flow.checkForm("FM", "I1", "f"), "FlowForm(I1,FM)",
                (Supplier<RespData>) () -> flow.checkFormByTach("FM", "I1", "f"), "FlowFormByTach(I1,FM)",
                (Supplier<RespData>) () -> flow.getTach(3, "I1", 4), "GetFlowTach(I1,4)",
                (Supplier<RespData>) () -> flow.getNextTach(3, "I1", 4, 2), "GetNextTach(I1,4,2)",
                (Supplier<RespData>) () -> flow.getTachRole(3, "I1", 4, 2), "GetFlowTachRole('I1',4,2)",
                (Supplier<RespData>) () -> flow.getTachRoleUser(3, "I1", 4, 2, 9), "GetFlowTachRoleUser('I1',4,2,9)",
                (Supplier<RespData>) () -> flow.getTachRoleUser(3, "I1", 4, 2, 9, "1"), "GetFlowTachRoleUser('I1',4,2,9,1)",
                (Supplier<RespData>) () -> flow.getFlowRoleUser("12", "2", "9"), "GetFlowRoleUser(12,2,9)",
                (Supplier<RespData>) () -> flow.getTachUser("12", "2"), "GetTachUser(12,2)",
                (Supplier<RespData>) () -> flow.getPrevTask(3, "4"), "GetPrevTask(3,4)");
        // events run in the flow's state, or in the one given; without data by code
        assertEquals("[trace-1].[0.0.77.0.0.5.0].FlowEvent<form a='1'/>",
                ((SwapData) flow.callEvent(3, "E1", 5, "S1", "<form a='1'/>", "")).request);
        // With an explicit state, callEvent uses it as the head's state and, given empty data,
        // builds a form from the event code E1 and the serial S1. With an empty state, the 5 lands
        // in the sixth place of 0.0.77.0.0.5.0 and the data goes out as given.
        assertEquals("[trace-1].[3.1.77.0.0.5.0.2].FlowEvent<form evt='E1' srnb='S1'></form>",
                ((SwapData) flow.callEvent(3, "E1", 5, "S1", "", "3.1.77.0.0.5.0.2")).request);
    }

    @Test
    void eventWithABadParameterIsNotSent() {
        // Built by hand, not through FlowApi, so Event.call is tested on its own.
        SwapBase base = new SwapBase();
        base.setSession("trace-1", 3, 77, 2);
        SwapData sd = base.getSwapData();
        // With 0 as the second argument the call is rejected with code 1 and nothing is sent, so
        // request stays null.
        Event.call(sd, 0, "E1", "S1", "");
        assertEquals(1, sd.getRespCode());
        assertNull(sd.request);
        // With 5 and a single-space argument the call still fails, with the message parameter
        // error, and again nothing is sent.
        Event.call(sd, 5, "E1", "S1", " ", "");
        assertEquals("parameter error", sd.getObjectNode().get("msg").asText());
        assertNull(sd.request);
    }

    @Test
    void j20SendFromDataFromTheNextStepAndTachSend() {
        KqcoFlowData data = new KqcoFlowDataImpl();
        // The message ok & <go> must come out as ok &amp; &lt;go&gt;, because it becomes an
        // attribute of the form element.
        data.setKqcoFlowSend("I1,4", "v", "ok & <go>", "L", "T");
        // The link becomes an obj element with id 2, name check, _link L2 and _type 0, and
        // setRoleData nests role 9 with users 77 and 78 inside it.
        KqcoFlowLink link = data.setKqcoLinkData("2", "check", "L2", "0");
        link.setRoleData("9", List.of("77", "78"));
        data.setKqcoFlowLink(link);
        String chart = "<flow inst=\"I2\"><tach id=\"3\" name=\"sign\" _link=\"L23\"/></flow>";
        // In this list the shorter flowSend forms send the given form text as is, and a trailing
        // argument p is appended as (p). tachSend with or without the leading 12 sends the same
        // TachSendCommit.
        expect((Supplier<RespData>) () -> flow.send(data), "SendCommit<form id = \"I1,4\" value=\"v\" msg=\"ok &amp; &lt;go&gt;\">"
                        + "<obj id=\"2\" name=\"check\" _link=\"L2\" _type=\"0\"><obj id=\"9\"><obj id=\"77\"></obj><obj id=\"78\"></obj></obj></obj></form>",
                (Supplier<RespData>) () -> flow.setFlowChart(chart), "SetFlowChart" + chart,
                // the 7-argument form asks FlowSend for the next step and sends along its _link
                (Supplier<RespData>) () -> flow.flowSend("I2", 4, "go <on>", "3", "9", "77", "77"),
                "SendCommit<form id=\"I2,4\" value=\"\" msg=\"go &lt;on&gt;\" ><obj id=\"3\" name=\"\" _link=\"L23\"  >"
                        + "<obj id=\"9\" ><obj id=\"77\" value=\"\"/></obj></obj></form>",
                (Supplier<RespData>) () -> flow.flowSend("<form/>", "77"), "SendCommit<form/>",
                (Supplier<RespData>) () -> flow.flowSend("<form/>", "77", "12", "4", "I1"), "SendCommit<form/>",
                (Supplier<RespData>) () -> flow.flowSend("<form/>", "77", "12", "4", "I1", "p"), "SendCommit<form/>(p)",
                (Supplier<RespData>) () -> flow.getInfoByFlowSend(3, "I1", 4), "FlowSend('I1',4)",
                (Supplier<RespData>) () -> flow.getInfoByFlowSend(3, "I1", 4, "p"), "FlowSend('I1',4)(p)",
                (Supplier<RespData>) () -> flow.getRecvUser("I1", "4"), "TachSend(I1,4)",
                (Supplier<RespData>) () -> flow.getRecvUser("I1", "4", "p"), "TachSend(I1,4)(p)",
                (Supplier<RespData>) () -> flow.tachSend("I1", "4", "77-1", "9", "ok"), "TachSendCommit(I1,4,77-1,9,ok)",
                (Supplier<RespData>) () -> flow.tachSend("12", "I1", "4", "77-1", "9", "ok"), "TachSendCommit(I1,4,77-1,9,ok)",
                (Supplier<RespData>) () -> flow.tachSend("12", "I1", "4", "77-1", "9", "ok", "p"), "TachSendCommit(I1,4,77-1,9,ok)(p)",
                (Supplier<RespData>) () -> flow.tachSendNoSetMessage("I1", "4", "77-1", "9", "ok"), "TachSendCommit(I1,4,77-1,9,ok)");
    }

    @Test
    void j21BackRecallTransferMendAlterSaveTasksRefactorChange() {
        // Most calls append an optional p as (p). flowTaskHand and flowAlter quote the instance,
        // and flowAlter doubles the apostrophe, so it's becomes 'it''s'. dropTask leaves its user
        // out. changeFlow sends the id bare when the name is empty, and the name quoted when the
        // id is empty.
        expect((Supplier<RespData>) () -> flow.getInfoByFlowBack(3, "I1", 4), "FlowBack(I1,4)",
                (Supplier<RespData>) () -> flow.getInfoByFlowBack(3, "I1", 4, "p"), "FlowBack(I1,4)(p)",
                (Supplier<RespData>) () -> flow.flowBack(3, "I1", 4, "no"), "BackCommit(I1,4,no)",
                (Supplier<RespData>) () -> flow.flowBack(3, "I1", 4, "no", "p"), "BackCommit(I1,4,no)(p)",
                (Supplier<RespData>) () -> flow.getInfoByFlowBackJump(3, "I1", 4), "FlowBack2(I1,4)",
                (Supplier<RespData>) () -> flow.getInfoByFlowBackJump(3, "I1", 4, "p"), "FlowBack2(I1,4)(p)",
                (Supplier<RespData>) () -> flow.flowBackJump(3, "I1", 4, 2, "no"), "Back2Commit(I1,4,2,no)",
                (Supplier<RespData>) () -> flow.flowBackJump(3, "I1", 4, 2, "no", "p"), "Back2Commit(I1,4,2,no)(p)",
                (Supplier<RespData>) () -> flow.flowTaskRecall(3, "I1", 4), "TranCommit(I1,4)",
                (Supplier<RespData>) () -> flow.flowTaskHand(3, "I1", 4), "FlowTran('I1',4)",
                (Supplier<RespData>) () -> flow.getInfoByFlowMend(3, "I1", 4), "FlowMend(I1,4)",
                (Supplier<RespData>) () -> flow.getInfoByFlowMend(3, "I1", 4, "p"), "FlowMend(I1,4)(p)",
                (Supplier<RespData>) () -> flow.flowMend(3, "I1", 4, 2, "m"), "MendCommit(I1,4,2,m)",
                (Supplier<RespData>) () -> flow.flowMend(3, "I1", 4, 2, "m", "p"), "MendCommit(I1,4,2,m)(p)",
                (Supplier<RespData>) () -> flow.flowAlter(3, "I1", 4, 2, 9, 78, "it's"), "AlterCommit('I1',4,2,9,78,'it''s')",
                (Supplier<RespData>) () -> flow.save("I1", "12"), "FlowSave(I1,12)",
                (Supplier<RespData>) () -> flow.over(3, "I1", 4), "Taskover(I1,4)",
                (Supplier<RespData>) () -> flow.dropTask(3, "I1", 4, "78"), "Taskdrop(I1,4)",
                (Supplier<RespData>) () -> flow.recover("I1", 4), "TaskRecover(I1,4)",
                (Supplier<RespData>) () -> flow.hand(3, "77", "78"), "TaskHand(77,78)",
                (Supplier<RespData>) () -> flow.hang(3, "I1", 4, "wait"), "TaskHang(I1,4,wait)",
                (Supplier<RespData>) () -> flow.free(3, "I1", 4), "TaskFree(I1,4)",
                (Supplier<RespData>) () -> flow.delTask("I1", 4), "Taskdelete(I1,4)",
                (Supplier<RespData>) () -> flow.drop("I1"), "FlowDrop(I1)",
                (Supplier<RespData>) () -> flow.refact(3, "I1"), "FlowRefact(I1)",
                (Supplier<RespData>) () -> flow.changeFlow("I1", "4", "", "13"), "ChangeInstFlow('I1','4',13)",
                (Supplier<RespData>) () -> flow.changeFlow("I1", "4", "Leave", ""), "ChangeInstFlow('I1','4','Leave')");
    }

    @Test
    void j22ChartAndLog() {
        // FlowChart's extra argument is quoted and appended only when not empty, so p gives ('p')
        // and an empty string adds nothing. The id 12 goes bare while the name Leave is quoted.
        expect((Supplier<RespData>) () -> flow.getFlowChart(3, "I1", "p"), "FlowChart(I1)('p')",
                (Supplier<RespData>) () -> flow.getFlowChartByFlowId(3, "12", ""), "FlowChart('',12)",
                (Supplier<RespData>) () -> flow.getFlowChartByFlowId(3, "Leave", "p"), "FlowChart('','Leave')('p')",
                (Supplier<RespData>) () -> flow.getFlowChartByInstAndFlowId(3, "I1", "12", "p"), "FlowChart('I1',12)('p')",
                (Supplier<RespData>) () -> flow.getFlowChartByInstAndFlowIdAndTask(3, "I1", "12", "4", ""), "FlowChart('I1',12,4)",
                (Supplier<RespData>) () -> flow.getFlowLog(3, "I1"), "FlowLog(I1)");
    }

    @Test
    void j23UserMessagesAndFlowTemplates() {
        KqcoFlowData data = new KqcoFlowDataImpl();
        data.setKqcoFlowSend("I23,1", "", "read me", "", "");
        // Empty name, link and type still give a link element, and role 9 with user 88 becomes the
        // receiver.
        KqcoFlowLink link = data.setKqcoLinkData("2", "", "", "");
        link.setRoleData("9", List.of("88"));
        data.setKqcoFlowLink(link);
        flow.send(data);
        // message(1) finds it among 88's messages with stat 1, where umsg holds the send's text.
        JsonNode msg = message(1);
        assertEquals("read me", msg.get("umsg").asText());
        int id = msg.get("id").asInt();
        expect((Supplier<RespData>) () -> flow.getUserMessage(88, 1), "Get_User_Message(88,1)",
                (Supplier<RespData>) () -> flow.setUserMsgStat(88, id, 2), "Set_User_MsgStat(88," + id + ",2)");
        // After setUserMsgStat moves it to stat 2, it is gone from stat 1 and listed under stat 2
        // with the same id.
        assertNull(message(1));
        assertEquals(id, message(2).get("id").asInt());
        expect((Supplier<RespData>) () -> flow.delUserMessage(id), "Del_User_Message(" + id + ")");
        // Deleting by id removes it from stat 2 as well.
        assertNull(message(2));
        // Template calls quote the serial and the text, doubling the apostrophe in it's.
        expect((Supplier<RespData>) () -> flow.addUserFlowTemp(77, 12, "S1", "it's"), "AddUserFlowTemp(77,12,'S1','it''s')",
                (Supplier<RespData>) () -> flow.delUserFlowTemp(77, 12, "S1"), "DelUserFlowTemp(77,12,'S1')",
                (Supplier<RespData>) () -> flow.setUserFlowTemp(77, 12, "S1"), "SetUserFlowTemp(77,12,'S1')",
                (Supplier<RespData>) () -> flow.getUserFlowTemp(77, 12), "GetUserFlowTemp(77,12)",
                (Supplier<RespData>) () -> flow.useUserFlowTemp("I1", 12, "S1"), "UseUserFlowTemp('I1',12,'S1')");
    }

    /** user 88's message of instance I23 in the given state, or null */
    private JsonNode message(int stat) {
        // A message belongs to I23 only when its data text starts with I23 and a comma, so an
        // instance such as I230 does not match.
        for (JsonNode m : ((SwapData) flow.getUserMessage(88, stat)).getResponse().get("data")) {
            if (m.get("data").asText().startsWith("I23,")) {
                return m;
            }
        }
        // Null when no message of I23 has that state.
        return null;
    }
}
