<HTML><HEAD><TITLE>Connector for SOAP</TITLE>
<LINK href="images/wwwstyle.css" type=text/css rel=stylesheet></HEAD>
<BODY>
<IMG src="images/CalraVio_Baan_SM.jpg" border=0>
<H1>Connector for SOAP</H1>
<P>SOAP requests for business objects are posted to <CODE>owx/soapconnector/&lt;site&gt;</CODE>.</P>
<P><A href="diagnostic">Deployment report</A></P>
</BODY></HTML>
