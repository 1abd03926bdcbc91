-- Stand-in for the ERP backend's company database: the tables behind the stand-in's SQL (H2).

-- business partners, for the SQL and JDBC jobs
create table tccom100 (
  bpid varchar(9) primary key,
  nama varchar(35) not null,
  seak varchar(16),
  ccty varchar(3),
  crlr decimal(15,2),
  cdat date,
  rmks clob
);
comment on table tccom100 is 'Business Partners';

-- sales orders of the business partners
create table tdsls400 (
  orno varchar(9) primary key,
  ofbp varchar(9) not null references tccom100(bpid),
  odat timestamp,
  oamt decimal(15,2),
  hold boolean
);
comment on table tdsls400 is 'Sales Orders';
create index tdsls400_odat on tdsls400(odat);

-- items, for the sample repository's Item object
create table tcibd001 (
  item varchar(16) primary key,
  dsca varchar(30) not null,
  pric decimal(15,2) not null
);

create view tccom100_nl as select bpid, nama from tccom100 where ccty = 'NLD';

insert into tccom100 values ('BP0000001', 'Jansen Metaal', 'JANSEN', 'NLD', 25000.00, date '2004-03-01', 'Preferred supplier');
insert into tccom100 values ('BP0000002', 'Dupont Textiles', 'DUPONT', 'FRA', 10000.00, date '2004-06-15', null);
insert into tccom100 values ('BP0000003', 'Mueller Werkzeug', 'MUELLER', 'DEU', 50000.00, date '2005-01-10', null);
insert into tccom100 values ('BP0000004', 'Smith Components', 'SMITH', 'GBR', 7500.50, date '2005-09-30', 'Pays by letter of credit');
insert into tccom100 values ('BP0000005', 'De Vries Logistiek', 'DEVRIES', 'NLD', 0.00, date '2006-02-20', null);

insert into tcibd001 values ('ITM001', 'Steel bolt M8', 0.35);
insert into tcibd001 values ('ITM002', 'Cotton fabric roll', 42.50);

insert into tdsls400 values ('SO0000101', 'BP0000001', timestamp '2006-03-01 09:30:00', 1250.00, false);
insert into tdsls400 values ('SO0000102', 'BP0000001', timestamp '2006-03-02 14:00:00', 380.75, false);
insert into tdsls400 values ('SO0000103', 'BP0000003', timestamp '2006-03-05 11:15:00', 9900.00, true);

-- the audit trail of the company tables: one row per audited change, with the record as it was
-- (orig, none for an insert) and as it became (curr, none for a delete)
create table ttaudit (
  seqn integer primary key,
  tabl varchar(8) not null,
  usr varchar(16) not null,
  adat timestamp not null,
  actn varchar(6) not null,
  orig varchar(2000),
  curr varchar(2000)
);

insert into ttaudit values (1, 'tccom100', 'jdoe', timestamp '2006-01-10 08:00:00', 'insert', null,
  '<tccom100><bpid>BP0000005</bpid><nama>De Vries</nama><ccty>NLD</ccty><crlr>0.00</crlr></tccom100>');
insert into ttaudit values (2, 'tccom100', 'jdoe', timestamp '2006-01-10 08:05:00', 'update',
  '<tccom100><bpid>BP0000005</bpid><nama>De Vries</nama><ccty>NLD</ccty><crlr>0.00</crlr></tccom100>',
  '<tccom100><bpid>BP0000005</bpid><nama>De Vries Logistiek</nama><ccty>NLD</ccty><crlr>0.00</crlr></tccom100>');
insert into ttaudit values (3, 'tdsls400', 'asmith', timestamp '2006-03-05 11:15:00', 'insert', null,
  '<tdsls400><orno>SO0000103</orno><ofbp>BP0000003</ofbp><oamt>9900.00</oamt></tdsls400>');
insert into ttaudit values (4, 'tccom100', 'asmith', timestamp '2006-02-01 10:00:00', 'update',
  '<tccom100><bpid>BP0000004</bpid><nama>Smith Components</nama><ccty>GBR</ccty><crlr>5000.00</crlr></tccom100>',
  '<tccom100><bpid>BP0000004</bpid><nama>Smith Components</nama><ccty>GBR</ccty><crlr>7500.50</crlr></tccom100>');
insert into ttaudit values (5, 'tccom100', 'jdoe', timestamp '2006-02-20 16:30:00', 'update',
  '<tccom100><bpid>BP0000001</bpid><nama>Jansen Metaal</nama><ccty>NLD</ccty><crlr>20000.00</crlr></tccom100>',
  '<tccom100><bpid>BP0000001</bpid><nama>Jansen Metaal</nama><ccty>NLD</ccty><crlr>25000.00</crlr></tccom100>');
insert into ttaudit values (6, 'tccom100', 'jdoe', timestamp '2006-03-01 09:00:00', 'delete',
  '<tccom100><bpid>BP0000009</bpid><nama>Old Partner</nama><ccty>BEL</ccty><crlr>0.00</crlr></tccom100>', null);
