Scenario: a repeating port object is written once for each port

Given <input-file> and <template-file>
When template contains <attribute-name> inside <object-name> which repeats
Then output xml should have <attribute-name> inside <object-name> with value <attribute-value> multiple <times>

Examples:
|input-file|template-file|object-name|attribute-name|attribute-value|times|
|switch.txt|switch.xml|Port|PortName;Speed|1/g1;1000|2|

Scenario: the VLAN table is written row by row with its expanded port lists

Given <input-file> and <template-file>
When template contains <attribute-name> inside <table-name>/<row-name>
Then output xml should have <table-name>/<row-name>/<attribute-name> with value <attribute-value>

Examples:
|input-file|template-file|table-name|row-name|attribute-name|attribute-value|
|switch.txt|switch.xml|Vlans|Vlan|VlanId;Ports;PortList|10#20;1/g1-1/g3#1/g4;1/g1,1/g2,1/g3#1/g4|
