Scenario: the complete template gives the switch's root attributes

Given <input-file> and <template-file>
When complete template contains <attribute-name> inside <parent-object-name>/<child-object-name>
Then output file should have <parent-object-name>/<child-object-name>/<attribute-name> with value <attribute-value>

Examples:
|input-file|template-file|parent-object-name|child-object-name|attribute-name|attribute-value|
|PC3548.txt|PC3548.xml|||Switch;Firmware|PC3548;3.3.9.1|

Scenario: the complete template gives VLAN rows whose port lists wrap onto a second line

Given <input-file> and <template-file>
When complete template contains <attribute-name> inside <parent-object-name>/<child-object-name>
Then output file should have table rows output as <parent-object-name>/<child-object-name>/<attribute-name> with value <attribute-value>

Examples:
|input-file|template-file|parent-object-name|child-object-name|attribute-name|attribute-value|
|PC3548.txt|PC3548.xml||Vlans|VlanId;Ports;PortList|1#10#20;1/g1-1/g4,1/g9#1/g5-1/g6#1/g7;1/g1,1/g2,1/g3,1/g4,1/g9#1/g5,1/g6#1/g7|
