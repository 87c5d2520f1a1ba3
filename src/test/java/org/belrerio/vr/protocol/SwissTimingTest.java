package org.belrerio.vr.protocol;

import static org.belrerio.vr.protocol.MatchInfoTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.request.FeedToggleButton;
import org.belrerio.vr.request.ResultToggleButton;
import org.belrerio.vr.request.ScorerButton;
import org.junit.jupiter.api.*;

/** J65-J70: Swiss Timing RES in, VRR out from the buttons, against a loopback Swiss Timing peer. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(60)
class SwissTimingTest
{
	/** Every frame the Swiss Timing peer received, without its ETX. */
	static final List<String> received = new CopyOnWriteArrayList<>();
	static int tcpPort, udpPort;

	@BeforeAll
	static void start() throws Exception
	{
		tcpPort = freePort();
		udpPort = freePort();
		flags("swiss_timing", "true");
		launch("swisstimingudphost", "127.0.0.1", "swisstimingudpport", String.valueOf(udpPort),
				"swisstimingtcpserver", "127.0.0.1", "swisstimingtcpport", String.valueOf(tcpPort));
	}

	/** Stands in for Swiss Timing's VRR server: keeps the frames it gets, never replies. */
	static void listen() throws Exception
	{
		ServerSocket swiss = new ServerSocket(tcpPort, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket client = swiss.accept(); InputStream in = client.getInputStream())
			{
				StringBuilder frame = new StringBuilder();
				for (int c; (c = in.read()) >= 0;)
					if (c == 3)
					{
						received.add(frame.toString());
						frame.setLength(0);
					}
					else
						frame.append((char) c);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}).start();
	}

	/** Waits until the peer got each message as one <STX>VRR;...<ETX> frame. */
	static void waitReceived(String... messages)
	{
		TestProgram.waitFor(() -> Stream.of(messages).allMatch(m -> received.contains("\u0002VRR;" + m)), 8000);
	}

	@Test
	@Order(1)
	void refusedConnectionOffersReconnectThenFeedButtonsSend() throws Exception
	{
		// the start's dialog answerer may already have closed it
		TestProgram.waitFor(() -> {
			TestProgram.answer("OK");
			return TestProgram.dialogs.stream().anyMatch(d -> d.contains("Not connected to TCP server"));
		}, 10000);
		listen();
		click(nth(FeedToggleButton.class, 0));
		assertTrue(TestProgram.click("Yes", 5000).contains("Try reconnecting?"));
		TestProgram.waitFor(() -> statuses.contains("TCP server connected! /127.0.0.1 @ " + tcpPort), 5000);
		assertTrue(TestProgram.click("Yes", 5000).contains("Send the message again?"));
		waitReceived("ShowVRFeed=1");
		click(nth(FeedToggleButton.class, 1));
		waitReceived("ShowVRFeed=0");
		TestProgram.waitFor(() -> statuses.contains("Sent to ST: VRR;ShowVRFeed=0"), 5000);
	}

	@Test
	@Order(2)
	void resFrameFillsTheSwissTimingPanel() throws Exception
	{
		assertEquals("SWISS TIMING INTERFACE", top().getLabel(0).getText());
		sendUdp(udpPort, "\u0002RES;RSC=TKWM58KG--FNL-0001;MatchTime=83.4;MatchNumber=7;NameA=KIM;NatA=KOR;ScoreA=3;NameB=LEE;NatB=GBR;ScoreB=2;");
		sendUdp(udpPort, "Time=1:23;PhaseName=Final;GameStatus=Running;CategoryNameLong=Men -58 kg;ChallengesA=1;ChallengesB=1\u0003");
		waitLabels(1, "LIVE|1:23|7|KOR|KIM|3|2|LEE|GBR|Men -58 kg|Final|TKWM58KG--FNL-0001|Running");
		sendUdp(udpPort, "\u0002XYZ;NameA=FOO\u0003");
		TestProgram.sleep(500);
		waitLabels(5, "KIM");
		sendUdp(udpPort, "\u0002RES;RSC=TKWM58KG--FNL-0001;NameA=PARK\u0003");
		waitLabels(5, "PARK");
	}

	@Test
	@Order(3)
	void vrPointsAndDecisionButtonsSendRequestsAndTimeline() throws Exception
	{
		AbstractButton vrA = window.getScore1(), vrB = window.getScore2();
		ScorerButton yukoA = nth(ScorerButton.class, 0), wazaB = nth(ScorerButton.class, 4);
		ResultToggleButton posA = nth(ResultToggleButton.class, 0), negB = nth(ResultToggleButton.class, 4);

		// J67: VR on, then off (feed hidden); the timeline time is RES MatchTime
		click(vrA);
		waitReceived("RequestA=1", "RequestsTimeLine=83.4,Requested,A,");
		TestProgram.waitFor(() -> yukoA.isEnabled() && posA.isEnabled(), 5000);
		received.clear();
		click(vrA);
		waitReceived("RequestA=0;RequestB=0;PointsA=;PointsB=;", "RequestsTimeLine=", "ShowVRFeed=0");
		TestProgram.waitFor(() -> !yukoA.isEnabled() && !posA.isEnabled(), 5000);

		// J68: points for both teams
		received.clear();
		click(vrA);
		click(yukoA);
		waitReceived("RequestA=1;PointsA=YUKO", "RequestsTimeLine=83.4,Requested,A,YUKO");
		click(vrB);
		click(wazaB);
		waitReceived("RequestA=1;RequestB=1;PointsA=YUKO;PointsB=WAZA-ARI", "RequestsTimeLine=83.4,Requested,A,YUKO,83.4,Requested,B,WAZA-ARI");

		// J69: A accepted, then B rejected ends the review
		received.clear();
		click(posA);
		waitReceived("RequestA=1;RequestB=1;PointsA=YUKO;PointsB=WAZA-ARI;DecisionA=Accepted",
				"RequestsTimeLine=83.4,Requested,B,WAZA-ARI,83.4,Accepted,A,YUKO", "ShowVRFeed=0");
		TestProgram.waitFor(() -> !posA.isEnabled() && !yukoA.isSelected(), 5000);
		received.clear();
		click(negB);
		waitReceived("RequestA=1;RequestB=1;PointsA=YUKO;PointsB=WAZA-ARI;DecisionA=Accepted;DecisionB=Rejected",
				"RequestsTimeLine=83.4,Accepted,A,YUKO,83.4,Rejected,B,WAZA-ARI", "RequestA=0;RequestB=0;PointsA=;PointsB=;");
	}

	@Test
	@Order(4)
	void failedDecisionWhileTheOtherTeamIsInReviewAsksOnceToResend() throws Exception
	{
		AbstractButton vrA = window.getScore1(), vrB = window.getScore2();
		ResultToggleButton posA = nth(ResultToggleButton.class, 0), negB = nth(ResultToggleButton.class, 4);
		// both teams in review again, no decision yet
		TestProgram.waitFor(() -> MainApp.getInstance().getLastDecision().isEmpty() && vrA.isSelected() && vrB.isSelected(), 8000);
		for (AbstractButton vr : new AbstractButton[] { vrA, vrA, vrB, vrB })
			click(vr);
		TestProgram.waitFor(() -> posA.isEnabled() && negB.isEnabled(), 5000);

		// the connection drops: each failed send offers to reconnect (No) and then to resend (No) once
		MainApp.getInstance().getTcpTiming().close();
		int seen = TestProgram.dialogs.size();
		for (AbstractButton decision : new AbstractButton[] { posA, negB })
		{
			click(decision);
			for (long quiet = System.currentTimeMillis() + 2000; System.currentTimeMillis() < quiet;)
				if (TestProgram.answer("No"))
					quiet = System.currentTimeMillis() + 2000;
		}
		List<String> asked = TestProgram.dialogs.subList(seen, TestProgram.dialogs.size());
		long reconnects = asked.stream().filter(d -> d.contains("Try reconnecting?")).count();
		assertTrue(reconnects >= 2, asked.toString());
		assertEquals(reconnects, asked.stream().filter(d -> d.contains("Send the message again?")).count(), asked.toString());
	}
}
