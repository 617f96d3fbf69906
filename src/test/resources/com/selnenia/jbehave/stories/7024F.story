Scenario: each stack unit is written with its model

Given <input-file> and <template-file>
When template contains <attribute-name> inside <object-name> which repeats
Then output xml should have <attribute-name> inside <object-name> with value <attribute-value> multiple <times>

Examples:
|input-file|template-file|object-name|attribute-name|attribute-value|times|
|7024F.txt|7024F.xml|Unit|UnitId;Model|1;7024F|2|

Scenario: each unit's interface status table is written inside the unit

Given <input-file> and <template-file>
When template contains <attribute-name> inside <object-name>/<table-name>/<row-name>
Then output xml should have <object-name>/<table-name>/<row-name>/<attribute-name> with value <attribute-value>

Examples:
|input-file|template-file|object-name|table-name|row-name|attribute-name|attribute-value|
|7024F.txt|7024F.xml|Unit|Interfaces|Interface|Port;Link|1/g1#1/g2#2/g1;Up#Down#Up|
