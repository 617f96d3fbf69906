Scenario: root attributes are written under root

Given <input-file> and <template-file>
When template contains fixed text and <attribute-name>
Then output xml should have <attribute-name> with <attribute-value>

Examples:
|input-file|template-file|attribute-name|attribute-value|
|switch.txt|switch.xml|SystemName;Uptime|sw-lab-01;12 days|

Scenario: an attribute whose preceding fixed text is missing is found after the one before it

Given <input-file> and <template-file>
When template contains fixed text and <attribute-name> and the input does not have the preceeding fixedtext
Then output xml should have <attribute-name> with <attribute-value>

Examples:
|input-file|template-file|attribute-name|attribute-value|
|switch-relabel.txt|switch.xml|Uptime;SystemName|3 days;sw-lab-02|

Scenario: an attribute whose following fixed text is missing is found before the one after it

Given <input-file> and <template-file>
When template contains fixed text and <attribute-name> and the input does not have the following fixedtext
Then output xml should have <attribute-name> with <attribute-value>

Examples:
|input-file|template-file|attribute-name|attribute-value|
|switch-relabel.txt|switch.xml|SystemName;Uptime|sw-lab-02;3 days|

Scenario: attributes inside an object are written under the object

Given <input-file> and <template-file>
When template contains <attribute-name> inside <object-name>
Then output xml should have <attribute-name> inside <object-name> with value <attribute-value>

Examples:
|input-file|template-file|object-name|attribute-name|attribute-value|
|switch.txt|switch.xml|Port|PortName;Speed|1/g1;1000|
