<html>
	<head>
		<title>Connector for SOAP</title>
		<link href="images/wwwstyle.css" type="text/css" rel="stylesheet" />
	</head>
	<body>
		<img class="logo" src="images/ssalogo.gif" />
		<p>This URL is not known. Use <a href="services?list">services?list</a> for the list of web services,
		services/&lt;name&gt;?wsdl for the WSDL of one of them, or <a href="diagnostics">diagnostics</a> for the installation checks.</p>
	</body>
</html>
