/*
 * Drives the CatalogForm servlet through doGet with Spring's mock request, response and servlet
 * context, and checks the forwarded page and the request attributes it sets. Before the class
 * runs, an H2 TCP server starts on a free port, an in-memory database named trs is loaded from
 * stubs/sample.sql, and src/main/webapp is copied into a temporary folder whose conf/pool.xml is
 * pointed at that port. The copy and the database are shared by all tests: tests that add files
 * use their own client addresses, and the test that inserts a row deletes it again.
 */
package com.calbedor.radarmvc;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.stream.Stream;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * 每个页面功能经CatalogForm.doGet走一遍：web应用目录的副本，测试自己启动的H2 TCP服务器上的样例数据
 */
public class CatalogFormTest
{
	/**
	 * A class-level rule: the webapp copy lasts for every test in the class and is removed after
	 * the last one.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Server server;
	/**
	 * Held open for the whole class so the sample data stays available between servlet
	 * connections; also used to insert and delete rows directly.
	 */
	private static Connection keep;
	private static File webapp;
	private static MockServletContext context;
	/**
	 * Set by each get call so assertions can read the forwarded URL of the latest request.
	 */
	private MockHttpServletResponse response;

	@BeforeClass
	public static void startDatabase() throws Exception
	{
		// Port 0 lets the server pick a free port, which is read back through getPort;
		// -ifNotExists lets this remote connection create mem:trs.
		server = Server.createTcpServer("-tcpPort","0","-ifNotExists").start();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after connections close; TRSConnection
		// opens it with IFEXISTS=TRUE, so it must exist before any request.
		keep = DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1:"+server.getPort()+"/mem:trs;DB_CLOSE_DELAY=-1","sa","sa");
		// The script path is relative to the working directory, so the tests must run from the
		// project root.
		RunScript.execute(keep,new FileReader("stubs/sample.sql",StandardCharsets.UTF_8));
		webapp = copyWebapp(server.getPort());
		// The file: base path makes the mock context read resources from the copy.
		context = new MockServletContext("file:"+webapp.getAbsolutePath());
	}

	@AfterClass
	public static void stopDatabase() throws Exception
	{
		keep.close();
		server.stop();
	}

	//web应用目录的副本，pool.xml指向port
	private static File copyWebapp(int port) throws Exception
	{
		// Each call gets a new folder, so a second copy can point at a different port.
		Path to = folder.newFolder().toPath();
		Path from = Paths.get("src/main/webapp");
		try(Stream<Path> paths = Files.walk(from))
		{
			// Files.walk lists each directory before its contents, so directories exist before
			// files are copied into them; the exists check skips the root, which maps to the
			// existing target.
			for(Path p : (Iterable<Path>)paths::iterator)
				if(!Files.exists(to.resolve(from.relativize(p).toString()))) Files.copy(p,to.resolve(from.relativize(p).toString()));
		}
		Path pool = to.resolve("conf/pool.xml");
		// Only the exact text <port>9092</port> is replaced; any other spelling leaves the copy on
		// its original port.
		Files.writeString(pool,Files.readString(pool).replace("<port>9092</port>","<port>"+port+"</port>"));
		return to.toFile();
	}

	private MockHttpServletRequest get(MockServletContext ctx,String remoteAddr,String... params) throws Exception
	{
		// A new servlet is built and initialised for every request, so no instance state carries
		// over between calls.
		CatalogForm form = new CatalogForm();
		form.init(new MockServletConfig(ctx));
		MockHttpServletRequest request = new MockHttpServletRequest(ctx,"GET","/DoForm");
		request.setRemoteAddr(remoteAddr);
		// Parameters come as name-value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for(int i=0;i<params.length;i+=2) request.addParameter(params[i],params[i+1]);
		response = new MockHttpServletResponse();
		form.doGet(request,response);
		return request;
	}

	private MockHttpServletRequest get(String... params) throws Exception
	{
		return get(context,"127.0.0.1",params);
	}

	private static String titles(CataBean cb)
	{
		String s = "";
		// Each title ends with ";", a null entry prints "null", and a null data array gives "".
		for(int i=0;cb.data!=null && i<cb.data.length;i++) s = s + (cb.data[i]==null ? "null" : cb.data[i].getUrltitle()) + ";";
		return s;
	}

	private static String blocks(MockHttpServletRequest request)
	{
		String s = "";
		// Each block prints its channel name followed by its titles in brackets; a missing
		// catadata attribute throws NullPointerException.
		for(CataBean cb : (CataBean[])request.getAttribute("catadata")) s = s + cb.getCata() + "[" + titles(cb) + "]";
		return s;
	}

	private void writeFile(String name,String text) throws Exception
	{
		// Writes into the shared copy, so the file stays for later tests; callers use reader
		// addresses that no other test uses.
		Path p = webapp.toPath().resolve(name);
		Files.createDirectories(p.getParent());
		Files.writeString(p,text);
	}

	@Test
	public void homePageShowsHeadlinesScrollBarAndShownChannels() throws Exception
	{
		MockHttpServletRequest request = get();
		assertEquals("web_catalog.jsp",response.getForwardedUrl());
		assertEquals("人工智能走进课堂;足球联赛今日开幕;央行发布上半年经济数据;股市全线上涨;",titles((CataBean)request.getAttribute("importdata")));
		assertEquals("DoForm?type=import",((CataBean)request.getAttribute("importdata")).getMore());
		// Counts the view links in the scroll HTML: splitting on the link prefix gives one more
		// piece than there are links.
		assertEquals(6,((String)request.getAttribute("scrollnews")).split("localview.jsp\\?id=").length-1);
		assertEquals("12",request.getAttribute("allday"));
		assertEquals("11",request.getAttribute("today"));
		//娱乐隐藏；体育去掉相似的第6条；标题为$title时用urltopic，再为$topic时为无标题
		assertEquals("财经新闻[无标题;上半年经济数据解读;央行发布上半年经济数据;股市全线上涨;]"
			+"体育新闻[奥运火炬开始传递;篮球决赛昨晚结束;足球联赛今日开幕;]"
			+"科技新闻[开源软件大会召开;国产芯片取得新突破;]",blocks(request));
		// Index 1 is the sports block, whose more link opens the channel with iall=1.
		assertEquals("DoForm?type=catalog&iall=1&id=2",((CataBean[])request.getAttribute("catadata"))[1].getMore());
	}

	@Test
	public void sourcePageShowsNewestItemsPerSite() throws Exception
	{
		MockHttpServletRequest request = get("type","srcname","id","0");
		assertEquals("web_source.jsp",response.getForwardedUrl());
		assertEquals("新华网[无标题;奥运火炬开始传递;国产芯片取得新突破;足球联赛开幕式回顾;篮球决赛昨晚结束;]"
			+"人民网[电影节闭幕;人工智能走进课堂;开源软件大会召开;足球联赛今日开幕;上半年经济数据解读;]",blocks(request));
	}

	@Test
	public void topicPageShowsItemsMatchingTopicWords() throws Exception
	{
		MockHttpServletRequest request = get("type","topic","id","0");
		assertEquals("web_topic.jsp",response.getForwardedUrl());
		assertEquals("人工智能专题[人工智能走进课堂;开源软件大会召开;]奥运专题[奥运火炬开始传递;]",blocks(request));
	}

	@Test
	public void channelPageShowsChosenDayOrNewestWhenEmpty() throws Exception
	{
		// With day=1, the previous day according to the comment below, sports shows one item and
		// no headline block is set.
		MockHttpServletRequest request = get("type","catalog","id","2","day","1");
		assertEquals("体育新闻[篮球决赛昨晚结束;]",blocks(request));
		assertEquals("4",request.getAttribute("callday"));
		assertEquals("1",request.getAttribute("ctoday"));
		assertEquals("1",request.getAttribute("pagesum"));
		assertNull(request.getAttribute("importdata"));
		//科技昨天没有信息：iall=1时显示最新的
		request = get("type","catalog","id","3","day","1","iall","1");
		assertEquals("0",request.getAttribute("ctoday"));
		assertEquals("科技新闻[开源软件大会召开;国产芯片取得新突破;]",blocks(request));
		request = get("type","catalog","id","3","day","1");
		// Without iall, the same empty day gives an empty block instead of the newest items.
		assertEquals("科技新闻[]",blocks(request));
	}

	@Test
	public void headlinePageListsImportantItems() throws Exception
	{
		MockHttpServletRequest request = get("type","import","pg","0");
		assertEquals("import.jsp",response.getForwardedUrl());
		assertEquals("4",request.getAttribute("ctoday"));
		assertEquals("1",request.getAttribute("pagesum"));
		assertEquals("人工智能走进课堂;足球联赛今日开幕;央行发布上半年经济数据;股市全线上涨;",titles((CataBean)request.getAttribute("importdata")));
	}

	@Test
	public void scrollPageListsTodaysScrollItems() throws Exception
	{
		MockHttpServletRequest request = get("type","scroll");
		assertEquals("scroll.jsp",response.getForwardedUrl());
		assertEquals("6",request.getAttribute("ctoday"));
		assertEquals("奥运火炬开始传递;开源软件大会召开;国产芯片取得新突破;足球联赛今日开幕;央行发布上半年经济数据;股市全线上涨;",
			titles((CataBean)request.getAttribute("scrolldata")));
	}

	@Test
	public void recordShowsTableImageAndSimilarItems() throws Exception
	{
		MockHttpServletRequest request = get("type","localview","id","2");
		assertEquals("localview.jsp",response.getForwardedUrl());
		DataBean data = (DataBean)request.getAttribute("data");
		assertEquals("央行发布上半年经济数据",data.getUrltitle());
		// The table item replaces its marker in the stored content.
		assertTrue(data.getContent(),data.getContent().contains("<br><br>主要指标见下表：<center><table border=1><tr><th>指标</th>"));
		assertTrue(data.getContent(),data.getContent().contains("走势如图：<img src=temp/2_1.gif>"));
		// The image is written under temp/ in the webapp copy as <urlid>_<n>; its first six bytes
		// are the GIF file signature.
		byte[] gif = Files.readAllBytes(webapp.toPath().resolve("temp/2_1.gif"));
		assertEquals("GIF89a",new String(gif,0,6,StandardCharsets.US_ASCII));
		DataBean[] simdata = (DataBean[])request.getAttribute("simdata");
		assertEquals(1,simdata.length);
		assertEquals(3,simdata[0].getUrlid());
		//标准的二进制类型按.gif，其他类型取斜杠后的子类型为扩展名
		try(PreparedStatement ps = keep.prepareStatement("INSERT INTO NEWS(URLID,URLTITLE,CONTENT,IMAGEFLAG,URLIMAGE,URLIMAGETYPE) VALUES(14,'两张图',?,2,?,?)"))
		{
			// The content holds two image markers; the two array columns give each image's bytes
			// and content type in the same order.
			ps.setString(1,"图一[IMAGE1]图二[IMAGE2]");
			ps.setObject(2,new byte[][]{{'G','I','F'},{'P','N','G'}});
			ps.setObject(3,new String[]{"application/octet-stream","image/png"});
			ps.executeUpdate();
			// Fetched inside try so the request runs before finally deletes row 14 and restores
			// the sample data for other tests.
			data = (DataBean)get("type","localview","id","14").getAttribute("data");
		}
		finally{ keep.createStatement().executeUpdate("DELETE FROM NEWS WHERE URLID=14"); }
		assertTrue(data.getContent(),data.getContent().contains("图一<img src=temp/14_1.gif>图二<img src=temp/14_2.png>"));
		// The PNG item's three bytes are written unchanged under the png extension.
		assertEquals("PNG",Files.readString(webapp.toPath().resolve("temp/14_2.png")));
		//id只能是数字，否则按0检索，没有记录
		request = get("type","localview","id","2 or urlid=3");
		// A DataBean is still set, with an empty title, and simdata is left unset.
		assertEquals("",((DataBean)request.getAttribute("data")).getUrltitle());
		assertNull(request.getAttribute("simdata"));
	}

	@Test
	public void failuresEndOnErrorPage() throws Exception
	{
		get("type","import","pg","x");
		// A non-numeric pg ends on the error page.
		assertEquals("err.jsp?",response.getForwardedUrl());
		int port;
		// Opening and closing a socket on port 0 yields a port that was free a moment ago, so the
		// second copy's pool.xml points where no database answers.
		try(ServerSocket socket = new ServerSocket(0)){ port = socket.getLocalPort(); }
		MockServletContext deadContext = new MockServletContext("file:"+copyWebapp(port).getAbsolutePath());
		// Each of these page types must end on the error page when its connection fails.
		for(String type : new String[]{"catalog","import","scroll","localview"})
		{
			get(deadContext,"127.0.0.1","type",type,"id","0");
			assertEquals(type,"err.jsp?",response.getForwardedUrl());
		}
	}

	@Test
	public void readerFilesSetCountsReloadAndChannels() throws Exception
	{
		writeFile("users/127.0.0.2.txt","2\n\n1\n1\n");
		writeFile("conf/127.0.0.2.xml","<channels><catalog id=\"0\"><channel id=\"1\" name=\"财经\" release=\"0\"/>"
			+"<channel id=\"2\" name=\"体育\" release=\"1\"/></catalog></channels>");
		MockHttpServletRequest request = get(context,"127.0.0.2","refresh","1");
		assertEquals("人工智能走进课堂;足球联赛今日开幕;",titles((CataBean)request.getAttribute("importdata")));
		// Only the shown sports channel gets a home block for this reader.
		assertEquals("体育新闻[奥运火炬开始传递;篮球决赛昨晚结束;]",blocks(request));
		assertEquals("60",request.getAttribute("refresh"));
		assertTrue((String)request.getAttribute("sScriptName"),((String)request.getAttribute("sScriptName")).contains("?type=catalog&iall=0&id=0&refresh=1&pg=0"));
		// The hidden finance channel can still be opened directly, here at its third page (pg=2).
		request = get(context,"127.0.0.2","type","catalog","id","1","pg","2");
		assertEquals("财经新闻[央行发布上半年经济数据;]",blocks(request));
		assertEquals("4",request.getAttribute("pagesum"));
	}

	@Test
	public void pagingCountsPagesAndStopsPastTheEnd() throws Exception
	{
		writeFile("users/127.0.0.3.txt","5\n3\n5\n");
		// pg=1 is the second of two pages and holds only the last headline; the navigation marks
		// page 2 in red.
		MockHttpServletRequest request = get(context,"127.0.0.3","type","import","pg","1");
		assertEquals("2",request.getAttribute("pagesum"));
		assertEquals("股市全线上涨;",titles((CataBean)request.getAttribute("importdata")));
		assertTrue(((String)request.getAttribute("strNavigate")).contains("<font color=red>2 </font>"));
		// A page past the end leaves the scroll data null and the navigation empty.
		request = get(context,"127.0.0.3","type","scroll","pg","5");
		assertNull(((CataBean)request.getAttribute("scrolldata")).data);
		assertEquals("",request.getAttribute("strNavigate"));
	}

	@Test
	public void navigationShowsFourPagesAroundTheCurrentOne() throws Exception
	{
		DoAction doact = new DoAction();
		// The current page is pg=5, shown as 6: previous goes to pg=4, next to pg=6 and last to
		// pg=9.
		String nav = doact.getNavigation(5,10,10,0,"1",2026,1,2,0,"catalog");
		assertTrue(nav.startsWith("<a href=DoForm?type=catalog&id=1&iall=0&day=0&iYear=2026&iMonth=1&iDay=2&&list=10&pg=0>&lt;&lt;"));
		assertTrue(nav.contains("pg=4>&lt;&nbsp;上一页"));
		//第4至7页（显示为5至8），当前页红色
		assertFalse(nav.contains(">4&nbsp;") || nav.contains(">9&nbsp;"));
		assertTrue(nav.contains("pg=4>5&nbsp;") && nav.contains("<font color=red>6 </font>") && nav.contains("pg=7>8&nbsp;"));
		assertTrue(nav.contains("pg=6>&nbsp;&nbsp;下一页") && nav.endsWith("pg=9>&nbsp;&nbsp;末页&nbsp;&gt;&gt;</a>"));
		// On the first page, the headline navigation has no first, previous or last links.
		nav = doact.getNavigationImport(0,2,10);
		assertFalse(nav.contains("上一页") || nav.contains("末页") || nav.contains("起始页"));
		// A one-page scroll list gives only a non-breaking space.
		assertEquals("&nbsp;",doact.getNavigationScroll(0,1,10));
	}
}
